package com.quaralia.core.util.io;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 流工具类
 */
public class StreamUtil {

    /**
     * Bitmap 转 PNG 字节数组
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
