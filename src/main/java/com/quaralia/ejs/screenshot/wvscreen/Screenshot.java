package com.quaralia.ejs.screenshot.wvscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.ejs.screenshot.wvscreen.callback.ScreenshotListener;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView截图：可见区域截图，或逐屏滚动拼接的长截图<br>
 * new Screenshot.Builder(context).setTarget(webView).setScreenshotListener(l).build().start()
 */
public class Screenshot {

    /**
     * 没有截图目标
     */
    public static final int ERROR_NO_TARGET = 1;
    /**
     * 截图失败
     */
    public static final int ERROR_CAPTURE = 2;

    private Context context;
    private WebView target;
    private boolean isLong;
    private String filePath;
    private ScreenshotListener listener;

    private Screenshot(Builder builder) {
        this.context = builder.context;
        this.target = builder.target;
        this.isLong = builder.isLong;
        this.filePath = builder.filePath;
        this.listener = builder.listener;
    }

    /**
     * 开始截图，结果通过 ScreenshotListener 回调
     */
    public void start() {
        if (listener == null) {
            return;
        }
        listener.onPreStart();
        if (target == null) {
            listener.onFail(ERROR_NO_TARGET, "截图目标为空");
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = isLong ? captureLong() : ScreenshotUtils.getScreenshot(target);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            listener.onFail(ERROR_CAPTURE, "截图失败");
            return;
        }
        boolean saved = false;
        if (isLong && !TextUtils.isEmpty(filePath)) {
            ScreenshotUtils.saveBitmap(bitmap, filePath);
            saved = true;
        }
        listener.onSuccess(bitmap, saved);
    }

    /**
     * 逐屏滚动截取后拼接
     */
    private Bitmap captureLong() {
        int viewHeight = target.getHeight();
        int totalHeight = (int) (target.getContentHeight() * target.getScale());
        if (viewHeight <= 0 || totalHeight <= viewHeight) {
            return ScreenshotUtils.getScreenshot(target);
        }
        int oldScrollY = target.getScrollY();
        List<Bitmap> bitmaps = new ArrayList<>();
        int pages = totalHeight / viewHeight;
        int rest = totalHeight % viewHeight;
        for (int i = 0; i < pages; i++) {
            target.scrollTo(0, i * viewHeight);
            bitmaps.add(ScreenshotUtils.getScreenshot(target));
        }
        if (rest > 0) {
            // 最后一屏滚到底部，只取底部 rest 行
            target.scrollTo(0, totalHeight - viewHeight);
            bitmaps.add(ScreenshotUtils.getScreenshot(target));
        }
        target.scrollTo(0, oldScrollY);
        return ScreenshotUtils.mergeBitmap(bitmaps, totalHeight, rest);
    }

    /**
     * 释放引用
     */
    public void destroy() {
        context = null;
        target = null;
        listener = null;
    }

    public static class Builder {
        private Context context;
        private WebView target;
        private boolean isLong;
        private String filePath;
        private ScreenshotListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTarget(WebView target) {
            this.target = target;
            return this;
        }

        /**
         * @param isLong true 长截图
         */
        public Builder setScreenshotType(boolean isLong) {
            this.isLong = isLong;
            return this;
        }

        /**
         * 长截图保存的文件
         */
        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setScreenshotListener(ScreenshotListener listener) {
            this.listener = listener;
            return this;
        }

        public Screenshot build() {
            return new Screenshot(this);
        }
    }
}
