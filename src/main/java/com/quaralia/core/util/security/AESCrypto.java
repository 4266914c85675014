package com.quaralia.core.util.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/CBC/PKCS5Padding），密钥由传入的key字符串经MD5得到，结果Base64编码
 */
public class AESCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 加密
     *
     * @param key   密钥字符串
     * @param plain 明文
     * @return Base64密文
     */
    public static String encryptData(String key, String plain) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        byte[] data = cipher.doFinal(plain.getBytes(UTF8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param key  密钥字符串
     * @param data Base64密文
     * @return 明文
     */
    public static String decryptData(String key, String data) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(plain, UTF8);
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = MD5Util.md5((key == null ? "" : key).getBytes(UTF8));
        byte[] iv = MD5Util.md5(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
