package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quaralia.ejs.view.IEJSFragment;

import java.util.List;

/**
 * 网页加载过程的处理（WebViewClient、WebChromeClient 转发到这里）
 */
public interface ILoadPage {

    IEJSFragment getFragment();

    IFileChooser getFileChooser();

    /**
     * 是否为可拦截的图片地址
     */
    boolean isLoadImage(String resourceUrl);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedTitle(String url, String title);

    void onProgressChanged(WebView view, int newProgress);

    /**
     * 页面内跳转
     */
    void forwardUrl(WebView view, String newUrl);

    void onReceivedError(WebView view, String failingUrl, int errorCode, String description);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * 访问过的页面地址
     */
    List<String> getHistoryUrl();

    boolean hasConfig();

    void setHasConfig(boolean isConfig);
}
