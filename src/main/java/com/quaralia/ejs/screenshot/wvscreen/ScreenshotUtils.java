/*
 * Static bitmap helpers for screenshots. They copy a view's drawing cache, shrink a bitmap by
 * repeated JPEG encoding, stack equal-height slices into one tall image with an optional trimmed
 * last slice, and write a bitmap to a JPEG file. Each method returns null or does nothing when its
 * main input is null, despite the NonNull annotations.
 */
package com.quaralia.ejs.screenshot.wvscreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 截图工具类<br>
 */

public class ScreenshotUtils {

    private ScreenshotUtils() {
        // ensure it can not be created
    }

    /**
     * 截取View
     *
     * @param v
     */
    public static final Bitmap getScreenshot(@NonNull View v) {
        if (v == null) {
            return null;
        }
        // 开启此View可缓存
        v.setDrawingCacheEnabled(true);
        // The returned bitmap is a copy, so it does not depend on the cache, which is released on
        // the next line.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        // 设置此View缓存失效
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param image
     */

    public static final Bitmap compressBitmap(@NonNull Bitmap image) {
        if (image == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Size is checked in whole kilobytes, so up to 102399 bytes passes. The first pass
        // re-encodes at quality 100, and quality then drops by 10 on each loop. After the pass at
        // 10, options becomes 0 and the loop stops, so the result can still be over 100 KB.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
            if (options < 10) {
                break;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is the decoded JPEG, so the loss is in image quality, not in the bitmap's
        // pixel dimensions.
        return BitmapFactory.decodeStream(isBm);
    }

    /**
     * 合并图片<br>
     * 如果合并图片的高度不准备，需要对图片进行裁剪
     *
     * @param bitmapList   需要合并的Bitmap List集合
     * @param totalHeight  合并图片的高度
     */
    public static final Bitmap mergeBitmap(@NonNull List<Bitmap> bitmapList, int totalHeight) {
        return mergeBitmap(bitmapList, totalHeight, 0);
    }

    /**
     * 合并图片<br>
     * 如果合并图片的高度不准备，需要对图片进行裁剪
     *
     * @param bitmapList   需要合并的Bitmap List集合
     * @param totalHeight  合并图片的高度
     * @param cutActionBar 如果合并图片的高度不准备，需要对图片进行裁剪，不需要裁剪，可以赋值为0
     */
    public static final Bitmap mergeBitmap(@NonNull List<Bitmap> bitmapList, int totalHeight, int cutActionBar) {
        if (bitmapList != null && bitmapList.size() > 0) { // 有截屏
            int width = bitmapList.get(0).getWidth();
            // Width comes from the first slice and the output uses RGB_565, which drops alpha;
            // anything drawn past totalHeight is clipped.
            Bitmap resultBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            int size = bitmapList.size();
            for (int i = 0; i < size; i++) {
                Bitmap temp = bitmapList.get(i);
                // Offsets use the current slice's own height, so all slices are expected to share
                // one height.
                float y = i * temp.getHeight();

                // 计算需要裁剪的Bitmap
                Rect src = null;
                RectF dst = null;
                // Example: three 1000-pixel slices with cutActionBar 400 and totalHeight 2400.
                // Slices 0 and 1 land at 0 and 1000, and the last keeps only its bottom rows 600
                // to 1000, drawn at 2000 to 2400.
                if (i == (size - 1) && cutActionBar > 0) {
                    int h = temp.getHeight() - cutActionBar;
                    // 裁剪后的区域
                    src = new Rect(0, h, temp.getWidth(), temp.getHeight());
                    dst = new RectF(0, y, temp.getWidth(), (y + cutActionBar));
                } else {
                    src = new Rect(0, 0, temp.getWidth(), temp.getHeight());
                    dst = new RectF(0, y, temp.getWidth(), y + temp.getHeight());
                }
                canvas.drawBitmap(temp, src, dst, paint);
            }
            return resultBitmap;
        } else {// 没截屏
            return null;
        }

    }

    /**
     * 保存bitmap到一个文件
     *
     * @param bitmap
     * @param filename
     */

    public static final void saveBitmap(@NonNull Bitmap bitmap,
                                        @NonNull String filename) {
        if (bitmap == null || TextUtils.isEmpty(filename)) {
            return;
        }
        File f = new File(filename);
        // Writes a copy of the bitmap at JPEG quality 100. A file that cannot be opened is only
        // logged, and the stream is closed in finally whenever it was opened.
        Bitmap bbb = Bitmap.createBitmap(bitmap);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bbb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
