package com.quaralia.core.util.security;

/**
 * 按 SecurityParam 加解密请求参数
 */
public class FrmSecurity {

    /**
     * 加密，未启用加密或方式不支持时原样返回
     */
    public static String encrypt(String text, SecurityParam param) {
        if (text == null || param == null || !param.isSecurityEnable()) {
            return text;
        }
        try {
            if (param.getType() == SecurityParam.TYPE_AES) {
                return AESCrypto.encryptData(key(param), text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 解密，未启用加密、方式不支持或解密失败时原样返回
     */
    public static String decrypt(String text, SecurityParam param) {
        if (text == null || param == null || !param.isSecurityEnable()) {
            return text;
        }
        try {
            if (param.getType() == SecurityParam.TYPE_AES) {
                return AESCrypto.decryptData(key(param), text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private static String key(SecurityParam param) {
        String[] params = param.getParams();
        return params.length > 0 && params[0] != null ? params[0] : "";
    }
}
