package com.quaralia.core.util.security;

/**
 * 请求加密参数：加密方式及其密钥参数，type为0时不加密
 */
public class SecurityParam {

    /**
     * 不加密
     */
    public static final int TYPE_NONE = 0;
    /**
     * AES加密，params[0]为密钥
     */
    public static final int TYPE_AES = 1;

    private int type;
    private String[] params;

    public SecurityParam() {
        this(TYPE_NONE, null);
    }

    public SecurityParam(int type, String[] params) {
        this.type = type;
        this.params = params == null ? new String[0] : params;
    }

    public int getType() {
        return type;
    }

    public String[] getParams() {
        return params;
    }

    /**
     * 是否启用加密
     */
    public boolean isSecurityEnable() {
        return type != TYPE_NONE;
    }
}
