/*
 * Contract for picking files for a web page: three entry points match the three WebView callback
 * shapes, onChooseFileResult receives the picker's activity result, and onDestroy ends the
 * chooser's use.
 */
package com.quaralia.ejs.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页文件选择器
 */
public interface IFileChooser {

    void showFileChooser(ValueCallback valueCallback, String acceptType);

    void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams);

    void onChooseFileResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
