package com.quaralia.core.util.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.quaralia.core.util.io.StreamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成及识别
 */
public class QRCodeUtil {

    /**
     * 生成二维码图片（PNG）的Base64
     */
    public static String createQRCodeBase64(String content, BarcodeFormat format, int width, int height)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Base64.encodeToString(StreamUtil.bitmap2Bytes(bitmap), Base64.NO_WRAP);
    }

    /**
     * 识别图片文件中的二维码，失败返回空字符串
     */
    public static String getQRCodePath(String imgPath) {
        return decode(BitmapFactory.decodeFile(imgPath));
    }

    /**
     * 识别Base64图片中的二维码，失败返回空字符串
     */
    public static String getQRCodePathBase64(String imgBase64) {
        try {
            String data = imgBase64.contains(",") ? imgBase64.substring(imgBase64.indexOf(',') + 1) : imgBase64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return decode(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            return result.getText();
        } catch (Exception e) {
            return "";
        }
    }
}
