package com.quaralia.ejs.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.IFileChooser;

/**
 * 网页 input type=file 的文件选择：打开系统文件选择，结果交回网页
 */
public class FileChooser implements IFileChooser {

    private IEJSFragment fragment;
    /**
     * 旧版 WebView 的回调（单个Uri）
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * 5.0 以上的回调（Uri[]）
     */
    private ValueCallback<Uri[]> uploadMessages;

    public FileChooser(IEJSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showFileChooser(ValueCallback valueCallback, String acceptType) {
        showFileChooser((ValueCallback<Uri>) valueCallback, acceptType, null);
    }

    @Override
    public void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        cancelPending();
        uploadMessage = valueCallback;
        openChooser(acceptType, false);
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        cancelPending();
        uploadMessages = filePathCallback;
        String acceptType = null;
        boolean multiple = false;
        if (fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (types != null && types.length > 0) {
                acceptType = types[0];
            }
            multiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        }
        openChooser(acceptType, multiple);
    }

    private void openChooser(String acceptType, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Fragment current = fragment.getPageControl().getFragment();
        try {
            if (current != null) {
                current.startActivityForResult(intent, WebloaderControl.WEB_FILE_CHOOSER_REQUEST_CODE);
            } else {
                fragment.getPageControl().getActivity().startActivityForResult(intent,
                        WebloaderControl.WEB_FILE_CHOOSER_REQUEST_CODE);
            }
        } catch (Exception e) {
            // 没有可用的文件选择器
            e.printStackTrace();
            cancelPending();
        }
    }

    @Override
    public void onChooseFileResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        if (uploadMessages != null) {
            uploadMessages.onReceiveValue(results);
            uploadMessages = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(results == null ? null : results[0]);
            uploadMessage = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelPending();
    }

    /**
     * 未完成的选择必须回调null，否则网页不再响应文件选择
     */
    private void cancelPending() {
        if (uploadMessages != null) {
            uploadMessages.onReceiveValue(null);
            uploadMessages = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }
}
