package com.quaralia.ejs.screenshot.wvscreen.callback;

import android.graphics.Bitmap;

/**
 * 截图回调
 */
public interface ScreenshotListener {

    /**
     * 截图成功
     *
     * @param bitmap  截图
     * @param success 长截图时图片是否已写入文件
     */
    void onSuccess(Bitmap bitmap, boolean success);

    /**
     * 截图失败
     */
    void onFail(int errorCode, String errorMessage);

    /**
     * 开始截图前
     */
    void onPreStart();
}
