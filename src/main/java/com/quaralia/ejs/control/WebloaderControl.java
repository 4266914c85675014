package com.quaralia.ejs.control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.core.util.device.PhotoSelector;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.json.JSONArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ejs页面控制器：加载页面，保存事件端口，转发页面结果和权限结果
 */
public class WebloaderControl {

    /**
     * 空白页
     */
    public static final String BLANK = "about:blank";

    /**
     * 请求码（均小于65536，fragment发起的请求只保留低16位）
     */
    public static final int INTENT_REQUEST_CODE = 65500;
    public static final int FILE_CHOOSE_REQUEST_CODE = 65501;
    public static final int CAMERA_REQUEST_CODE = 65502;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 65503;
    /**
     * 网页 input file 的选择请求码
     */
    public static final int WEB_FILE_CHOOSER_REQUEST_CODE = 65504;
    /**
     * 图片选择、图片预览的请求码（见 UtilApi）
     */
    private static final int PHOTO_PICK_REQUEST_CODE = 233;
    private static final int PHOTO_PREVIEW_REQUEST_CODE = 666;

    private IEJSFragment fragment;
    private EJSBean bean;
    private EJSWebView wv;
    private PageLoad pageLoad;
    private JSBridgeAuth authBridge;
    private PhotoSelector photoSelect;
    private int permissionType;

    /**
     * 事件名 -> 页面回调端口
     */
    private final Map<String, String> ports = new HashMap<>();

    /**
     * 原生事件回调页面
     */
    public final AutoCallbackEvent autoCallbackEvent = new AutoCallbackEvent();

    public WebloaderControl(IEJSFragment fragment, EJSBean bean, EJSWebView wv) {
        this.fragment = fragment;
        this.bean = bean;
        this.wv = wv;
        this.authBridge = new JSBridgeAuth();
        this.pageLoad = new PageLoad(fragment);

        wv.setWebChromeClient(new EJSWebChromeClient(pageLoad));
        wv.setWebViewClient(new EJSWebViewClient());

        // 非卡片页面按bean设置屏幕方向
        Activity activity = fragment.getPageControl().getActivity();
        if (fragment.getCardView() == null && activity != null && bean != null) {
            activity.setRequestedOrientation(bean.orientation);
        }
    }

    /**
     * 加载页面
     */
    public void loadPage() {
        if (bean != null && bean.pageUrl != null) {
            wv.loadUrl(bean.pageUrl);
        }
    }

    /**
     * 返回上一页，没有上一页时关闭页面
     *
     * @param isClose true 直接关闭页面
     */
    public void loadLastPage(boolean isClose) {
        if (!isClose && wv.canGoBack()) {
            List<String> history = pageLoad.getHistoryUrl();
            if (history.size() > 1) {
                history.remove(history.size() - 1);
            }
            wv.goBack();
            return;
        }
        if (fragment.getCardView() == null && fragment.getPageControl().getActivity() != null) {
            fragment.getPageControl().getActivity().finish();
        }
    }

    public JSBridgeAuth getAuthBridge() {
        return authBridge;
    }

    public PhotoSelector getPhotoSelect() {
        if (photoSelect == null) {
            photoSelect = new PhotoSelector();
        }
        return photoSelect;
    }

    /**
     * 申请权限的类型（device.requestPermissions）
     */
    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public void addPort(String key, String port) {
        ports.put(key, port);
    }

    public void removePort(String key) {
        ports.remove(key);
    }

    public boolean containsPort(String key) {
        return ports.containsKey(key);
    }

    /**
     * 页面打开的界面返回结果
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WEB_FILE_CHOOSER_REQUEST_CODE) {
            pageLoad.getFileChooser().onChooseFileResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                getPhotoSelect().handleCamera(new PhotoSelector.CompressResult() {
                    @Override
                    public void onCompelete(String savePath) {
                        Map<String, Object> map = new HashMap<>();
                        JSONArray paths = new JSONArray();
                        paths.put(savePath);
                        map.put("resultData", paths);
                        callPort("OnChoosePic", map);
                    }
                });
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Map<String, Object> result = extrasToMap(data);
        if (requestCode == FILE_CHOOSE_REQUEST_CODE) {
            callPort("OnChooseFile", result);
        } else if (requestCode == PHOTO_PICK_REQUEST_CODE || requestCode == PHOTO_PREVIEW_REQUEST_CODE) {
            // 选择的图片（data / clipData）
            JSONArray uris = new JSONArray();
            if (data != null && data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.put(data.getClipData().getItemAt(i).getUri().toString());
                }
            } else if (data != null && data.getData() != null) {
                uris.put(data.getData().toString());
            }
            if (uris.length() > 0) {
                result.put("resultData", uris);
            }
            callPort("OnChoosePic", result);
        } else if (requestCode == ScanCaptureActivity.REQUEST_CODE && containsPort("OnScanCode")) {
            callPort("OnScanCode", result);
        } else {
            callPort("OnPageResult", result);
        }
    }

    /**
     * device.requestPermissions 的结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("permissionsType", permissionType);
        map.put("permissionGranted", granted ? 1 : 0);
        callPort("OnRequestPermissions", map);
    }

    public void onResume() {
        wv.onResume();
    }

    public void onPause() {
        wv.onPause();
    }

    public void onDestroy() {
        pageLoad.getFileChooser().onDestroy();
        ports.clear();
        authBridge.unRegister();
        wv.stopLoading();
        wv.setWebChromeClient(null);
        wv.setWebViewClient(null);
        wv.destroy();
    }

    /**
     * 通过事件端口回调页面
     */
    private void callPort(String key, Map<String, Object> data) {
        String port = ports.get(key);
        if (port != null) {
            new Callback(port, wv).applySuccess(data);
        }
    }

    /**
     * Intent 附加数据转为回调结果
     */
    private static Map<String, Object> extrasToMap(Intent data) {
        Map<String, Object> map = new HashMap<>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Collection) {
                    map.put(key, new JSONArray((Collection) value));
                } else if (value instanceof Object[]) {
                    JSONArray array = new JSONArray();
                    for (Object item : (Object[]) value) {
                        array.put(item);
                    }
                    map.put(key, array);
                } else if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * 把 WebView 的加载过程交给 PageLoad
     */
    private class EJSWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            pageLoad.forwardUrl(view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoad.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoad.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageLoad.onReceivedError(view, failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            pageLoad.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = pageLoad.shouldInterceptRequest(view, url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * 原生界面事件：页面注册了对应事件（event.registerEvent 等）时回调页面
     */
    public class AutoCallbackEvent {

        public boolean isRegist(String key) {
            return containsPort(key);
        }

        /**
         * 系统返回键
         */
        public void onClickBack() {
            callPort("OnClickBack", null);
        }

        /**
         * 导航栏返回按钮
         */
        public void onClickNbBack() {
            callPort("OnClickNbBack", null);
        }

        public void onClickNbLeft() {
            callPort("OnClickNbLeft", null);
        }

        public void onClickNbRight(int which) {
            callPort("OnClickNbRight" + which, null);
        }

        /**
         * 卡片导航栏右侧按钮
         */
        public void onCardClickNbRight(int which) {
            Map<String, Object> map = new HashMap<>();
            map.put("which", which);
            callPort("OnCardClickNbRight", map);
        }

        public void onClickNbTitle(int index) {
            Map<String, Object> map = new HashMap<>();
            map.put("index", index);
            callPort("OnClickNbTitle", map);
        }

        /**
         * 下拉刷新
         */
        public void onSwipeRefresh() {
            callPort("OnSwipeRefresh", null);
        }

        public void onSearch(Map<String, Object> data) {
            callPort("OnSearch", data);
        }

        public void onClickSearch(Map<String, Object> data) {
            callPort("OnClickSearch", data);
        }

        public void onNetChanged(Map<String, Object> data) {
            callPort("OnNetChanged", data);
        }
    }
}
