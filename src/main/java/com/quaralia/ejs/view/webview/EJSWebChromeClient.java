/*
 * Routes WebView chrome callbacks to an ILoadPage host: file-choosing requests go to its file
 * chooser, and progress and title changes go to its callbacks. JavaScript alerts, confirms and
 * geolocation requests become native dialogs whose buttons complete the pending result. A
 * JavaScript prompt is used as a call channel: its message text goes to the fragment's auth
 * bridge, and the bridge's return value becomes the prompt's answer.
 */
package com.quaralia.ejs.view.webview;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

public class EJSWebChromeClient extends WebChromeClient {

    /**
     * Source of the file chooser, the hosting fragment and the progress and title callbacks. It is
     * set once in the constructor and used by every callback below.
     */
    private ILoadPage loadPage;

    public EJSWebChromeClient(ILoadPage loadPage) {
        super();
        this.loadPage = loadPage;
    }

    // 文件选择（旧版 WebView 回调）
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // This overload does not override the base class; the untyped callback is passed on
        // unchanged to the chooser's two-argument method.
        loadPage.getFileChooser().showFileChooser(valueCallback, acceptType);
    }

    // 文件选择（旧版 WebView 回调，带 capture 参数）
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        loadPage.getFileChooser().showFileChooser(valueCallback, acceptType, capture);
    }

    // android5.x
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the chooser now owns filePathCallback and will invoke
        // it later.
        loadPage.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    // 进度
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        loadPage.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Cancel denies and OK grants. The third argument, false, means the choice is not
        // retained, so the page is asked again on its next request.
        DialogUtil.showConfirmDialog(loadPage.getFragment().getEjsWebView().getContext(), null,
                origin + " 请求获取您的位置信息", false, "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                });
        // The dialog does not block, so super runs as soon as the dialog is shown, before the user
        // answers.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is reported with the view's current URL, not with the WebView object.
        loadPage.onReceivedTitle(view.getUrl(), title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning true keeps WebView from showing its own prompt box. Without a
        // WebloaderControl, the page is sent to BLANK and the prompt is confirmed with no value.
        if (loadPage.getFragment().getWebloaderControl() != null) {
            result.confirm(loadPage.getFragment().getWebloaderControl().getAuthBridge().callJava(loadPage.getFragment(),
                    message));
        } else {
            loadPage.getFragment().getEjsWebView().loadUrl(WebloaderControl.BLANK);
            result.confirm();
        }
        return true;
    };

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult stays pending until the button is pressed; script execution waits for it.
        DialogUtil.showConfirmDialog(view.getContext(), null, message, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Cancel maps to false in the page's confirm() and OK maps to true.
        DialogUtil.showConfirmDialog(view.getContext(), null, message, false, "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        return true;
    }
}
