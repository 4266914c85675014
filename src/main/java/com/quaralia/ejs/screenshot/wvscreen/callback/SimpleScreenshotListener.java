package com.quaralia.ejs.screenshot.wvscreen.callback;

import android.graphics.Bitmap;

/**
 * 截图回调的空实现，按需覆盖
 */
public class SimpleScreenshotListener implements ScreenshotListener {

    @Override
    public void onSuccess(Bitmap bitmap, boolean success) {
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
    }

    @Override
    public void onPreStart() {
    }
}
