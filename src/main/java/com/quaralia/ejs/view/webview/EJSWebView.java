/*
 * WebView subclass that applies one fixed configuration in every constructor and keeps sideways
 * drags from being taken by a scrolling parent. settingWebView tags the user agent, enables
 * JavaScript, wide viewport, zoom, DOM storage and app cache, and accepts third-party cookies on
 * API 21 and up. onTouchEvent records where a touch starts and, once a move is more horizontal
 * than vertical, asks its parents not to intercept.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class EJSWebView extends WebView {

    /**
     * Cached before settingWebView runs, which reads it, so each constructor must assign it first.
     */
    WebSettings settings;
    /**
     * Touch-down position in view coordinates, truncated to int; later moves are measured from it.
     */
    int startX;
    int startY;

    public EJSWebView(Context context) {
        super(context, null);
        settings = getSettings();
        settingWebView();
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = getSettings();
        settingWebView();
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings = getSettings();
        settingWebView();
    }

    /**
     * web view 配置
     */
    public void settingWebView() {
        /************* 设置user-agent *******************/
        String userAgent = settings.getUserAgentString();
        // The tag is appended after the default agent string, so servers can still see the stock
        // WebView agent.
        settings.setUserAgentString(userAgent + " " + "EpointEJS/M7_3.2.6.f3-SNAPSHOT");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //显示缩放控健
        settings.setBuiltInZoomControls(true);

        // 缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 application Cache功能
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);

        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    /**
     * 重写该view的touch事件：横向滑动时不允许父view拦截，取消时释放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                int endX = (int) (event.getX() - startX);
                int endY = (int) (event.getY() - startY);
                // Example: a move of dx 30 and dy −10 gives 30 > 10, so parents are blocked. A
                // move of dx 10 and dy 10 is not strictly greater, so parents may still intercept.
                if (Math.abs(endX) > Math.abs(endY)) {
                    //不允许父类拦截
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            //取消
            case MotionEvent.ACTION_CANCEL:
                //释放父类拦截
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event always goes on to WebView, so page scrolling and taps still work whatever
        // happened above.
        return super.onTouchEvent(event);
    }
}
