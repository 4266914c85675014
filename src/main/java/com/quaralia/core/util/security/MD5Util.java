package com.quaralia.core.util.security;

import com.quaralia.core.util.common.StringUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 字符串的MD5（32位小写十六进制）
     */
    public static String authPassword(String text) {
        return bytes2Hex(md5(text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * 字节数组的MD5
     */
    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 字节数组转十六进制字符串（小写）
     */
    public static String bytes2Hex(byte[] bytes) {
        return StringUtil.byte2HexString(bytes);
    }
}
