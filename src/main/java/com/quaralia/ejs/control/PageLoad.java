/*
 * Runs a fragment's WebView page loading: it serves images under a local prefix through a pipe fed
 * by an image loader, records visited URLs to toggle a close button, and animates a progress bar
 * or, in card view, a spinner. onPageStarted arms a timeout timer and shows loading.
 * onPageFinished and onReceivedError cancel the timer; if it fires, the page is blanked and a
 * failure status shown. forwardUrl routes tel and sms links and handles SSO URLs, and setCookies
 * writes session cookies and puts the session id into authorize URLs. The history list, the timer
 * and the SSO strings are shared across these callbacks.
 */
package com.quaralia.ejs.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.io.StreamUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.IFileChooser;
import com.quaralia.ejs.view.webview.ILoadPage;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.component.call.CallPhone;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ejs页面加载实现
 */

public class PageLoad implements ILoadPage {

    private IEJSFragment fragment;//控制器
    private IFileChooser fileChooser;//文件选择器
    private ImageView ivLoading;//旋转加载
    /**
     * isLoadImage matches these against the lower-cased URL with endsWith, so each extension
     * spelling needs its own entry.
     */
    private String[] imgeSuffix = new String[]    {".bmp",".dib",".gif",".jfif",".jpe"
            ,".jpeg",".jpg",".png",".tif",".tiff"};//可拦截的图片后缀
    private Context context;
    /**
     * Filled by addHistoryUrl on each page start; resetNbLeft shows the close button once it holds
     * more than one URL, and getHistoryUrl returns this same list.
     */
    private List<String> historyUrl = new ArrayList<>();
    /**
     * The live timeout timer or null; the runnable posted by a timer compares against this field
     * to ignore timers that were cancelled or replaced.
     */
    private Timer timer;//计时器
    /**
     * Delay in milliseconds before the timeout task runs: 20 * 1000 = 20000.
     */
    private int TIME_OUT = 20 * 1000;//默认20秒，超时策略
    private boolean isConfig = false;// 默认未配置

    /**
     * Empty when the sso plugin is off, which disables every SSO check in forwardUrl and
     * addHistoryUrl.
     */
    private String oauthRestUrl = "";//sso重定向地址
    /**
     * Last authorize URL seen by forwardUrl, reloaded after a token refresh; while empty, the page
     * URL is reloaded instead.
     */
    private String oauthWebUrl = "";
    private String cookieJsessionid = "";//pc端同步sso的cookie
    private String cookieSid = "";//移动端同步sso的token

    PageLoad(IEJSFragment fragment) {
        this.fragment = fragment;
        fileChooser = new FileChooser(fragment);
        // The application context is kept, so it outlives the page's activity.
        context = fragment.getPageControl().getContext().getApplicationContext();

        //检测sso插件地址
        if (CommonInfo.getInstance().pluginEnable("sso")) {
            oauthRestUrl = FrmDbUtil.getConfigValue("oauth-rest-url");
            oauthRestUrl = oauthRestUrl.replace("rest/", "");
        }

        //配置cookies
        String cookiePath = FrmDbUtil.getConfigValue("oauth-rest-path");
        // Only the cookie side effect matters here; the rewritten URL returned by setCookies is
        // dropped.
        if(fragment.getEJSBean() != null && !TextUtils.isEmpty(cookiePath)){
            setCookies(fragment.getEJSBean().pageUrl);
        }
    }

    @Override
    public IEJSFragment getFragment() {
        return fragment;
    }

    @Override
    public IFileChooser getFileChooser() {
        return fileChooser;
    }

    @Override
    public boolean isLoadImage(String resourceUrl) {
        // Stops at the first match; "a/B.PNG" matches ".png", but "a.png?v=1" matches nothing
        // because of the query.
        boolean result = false;
        for (String singleSuffix : imgeSuffix) {
            if (resourceUrl.toLowerCase().endsWith(singleSuffix)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if (isLoadImage(url)) {
            String str = "http://localhost/";
            if (url.startsWith(str)) {
                try {
                    String realUrl = url.replace(str, "");
                    if (realUrl.startsWith("file/")) {
                        realUrl = "file:///" + realUrl.substring("file/".length());
                    }

                    if (realUrl.startsWith("assets/")) {
                        realUrl = realUrl.replace("assets/", "assets://");
                    }
                    // The read end goes back to the WebView at once; the loader's listener writes
                    // the bitmap bytes into the write end later.
                    final PipedOutputStream out = new PipedOutputStream();
                    PipedInputStream in = new PipedInputStream(out);
                    ImageLoader.getInstance().loadImage(realUrl, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // 加载图片
                            if (loadedImage != null) {
                                try {
                                    byte[] imgBytes = StreamUtil.bitmap2Bytes(loadedImage);
                                    out.write(imgBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Closing on every outcome, including a null bitmap, failure or
                            // cancel, ends the stream so the reader sees its end.
                            closeStream(out);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            closeStream(out);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            closeStream(out);
                        }
                    });
                    // The MIME type is "image/png" whatever the suffix; if the pipe cannot be
                    // built, the exception is printed and null is returned.
                    return new WebResourceResponse("image/png", "UTF-8", in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // BLANK is loaded after errors and timeouts; returning early keeps that load from showing
        // the view or touching the spinner and timer.
        if (WebloaderControl.BLANK.equals(url)) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Cancelling here stops a finished page from later getting the timeout status.
        cancelTimeKeeper();
        showCardLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (WebloaderControl.BLANK.equals(url)) {
            return;
        }

        if(fragment.getPageControl() != null){
            fragment.getPageControl().getStatusPage().hideStatus();
        }

        // History is updated before resetNbLeft because the button depends on the history size.
        addHistoryUrl(url);//加入记录
        resetNbLeft();

        // Each start replaces any running timer, so the 20 seconds count from the latest page
        // start.
        setTimeKeeper(view);
        showCardLoading(true);
    }

    @Override
    public void onReceivedTitle(String url, final String title) {
        try {
            String host = Uri.parse(url).getHost();
            if (url == null || WebloaderControl.BLANK.equals(url)) {
            } else {
                if(TextUtils.equals(url, title)) {
                    return;
                }
                else if(host!=null &&title.startsWith(host)){
                    return;
                }
                else if(!TextUtils.isEmpty(title)){
                    fragment.getPageControl().setTitle(title);
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            fragment.getProgressBar().setVisibility(View.VISIBLE);
        }
        // Drops the pending -1 ticks that setProgress queued, so a real progress value restarts
        // the creep chain instead of running alongside it.
        handler.removeCallbacksAndMessages(null);
        setProgress(newProgress);
    }

    @Override
    public void forwardUrl(final WebView view, String newUrl) {
        if (newUrl.startsWith("tel:")) {
            // substring(4) drops the four-character scheme, so "tel:123" dials "123".
            String phone = newUrl.substring(4);//去掉tel:
            CallPhone.callPhone(view.getContext(), phone);
            return;
        }
        if (newUrl.startsWith("sms:")) {
            String phone = newUrl.substring(4);//去掉sms:
            DeviceUtil.sendMsg(view.getContext(), phone);
            return;
        }

        //sso二次验证
        if (!"".equals(oauthRestUrl) && newUrl.startsWith(oauthRestUrl + "login/oauth2login")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("method", "refreshToken");
            map.put("isautologout", "0");
            map.put("isforce", "1");
            PluginRouter.getInstance().route(context, "sso.provider.serverOperation", map, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if(TextUtils.isEmpty(oauthWebUrl)){
                        view.loadUrl(setCookies(fragment.getEJSBean().pageUrl));
                    }else{
                        view.loadUrl(setCookies(oauthWebUrl));
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject extra) {
                    fragment.getPageControl().getStatusPage().showStatus(1);
                }
            });

            return;
        }

        if (!"".equals(oauthRestUrl) && newUrl.startsWith(oauthRestUrl + "rest/oauth2/authorize")) {
            // The authorize URL is remembered for reload after a refresh and rewritten to carry
            // the session id.
            oauthWebUrl = newUrl;
            newUrl = setCookies(newUrl);
        }

        // Only http and https are loaded; other schemes that reach here are dropped.
        if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
            view.loadUrl(newUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, String failingUrl, int errorCode, String description) {
        // A missing favicon does not break the page, so that 404 is ignored.
        if (failingUrl.endsWith("favicon.ico") && errorCode == 404) {
            return;
        }

        fragment.getProgressBar().setProgress(0);
        fragment.getPageControl().hideLoading();

        // The error code, as a string, and the failing URL and description are passed to the
        // bridge Callback for this web view.
        Callback callback = new Callback(String.valueOf(errorCode),fragment.getEjsWebView());
        callback.applyNativeError(failingUrl, description);

        // Compared after decoding, with or without a trailing slash; only a main-page failure
        // shows status 3 and blanks the view, while subresource errors just reset progress and the
        // timer.
        if((Uri.decode(failingUrl).equals(fragment.getEJSBean().pageUrl)) ||
                Uri.decode(failingUrl).equals(fragment.getEJSBean().pageUrl+"/")) {
            fragment.getPageControl().getStatusPage().showStatus(3);
            showCardLoading(false);
            view.loadUrl(WebloaderControl.BLANK);
        }

        cancelTimeKeeper();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error stops the load; there is no path that proceeds.
        handler.cancel();//https证书错误时取消加载
    }

    @Override
    public List<String> getHistoryUrl() {
        return historyUrl;
    }

    @Override
    public boolean hasConfig() {
        return isConfig;
    }

    @Override
    public void setHasConfig(boolean isConfig) {
        this.isConfig = isConfig;
    }

    /**
     * 显示卡片加载
     */
    private void showCardLoading(boolean isShow) {
        // The spinner is used only in card view; otherwise the progress bar shows loading.
        if (fragment.getCardView() == null) {
            return;
        }

        // Built once, 37 by 36 dp and centred in llContent; later calls only toggle it. The cast
        // below needs frm_loading_first to be an animation list.
        if (ivLoading == null) {
            ivLoading = new ImageView(context);
            ivLoading.setImageResource(R.drawable.frm_loading_first);
            ivLoading.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 37),//动画宽度
                    DensityUtil.dip2px(context, 36));//动画高度
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout rlContent = (RelativeLayout) fragment.getPageControl().findViewById(R.id.llContent);
            rlContent.addView(ivLoading, rl);
        }

        AnimationDrawable animationDrawable = ((AnimationDrawable) ivLoading.getDrawable());
        if (isShow) {
            ivLoading.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            ivLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 加入历史url
     *
     * @param url url
     */
    private void addHistoryUrl(String url) {
        if (TextUtils.isEmpty(url) ||
                WebloaderControl.BLANK.equals(url)) {
            return;
        }

        //SSO地址不记录
        if (!TextUtils.isEmpty(oauthRestUrl) && url.startsWith(oauthRestUrl)) {
            return;
        }
        //jssesionid不记录
        if (url.contains(";jsessionid=")) {
            return;
        }

        //如果上个url包含当前url，则不加入历史
        if(!historyUrl.isEmpty() && simplifyUrl(url).startsWith(historyUrl.get(historyUrl.size() - 1))){
            return;
        }
        historyUrl.add(url);
    }

    /**
     * 显示关闭页面按钮
     */
    private void resetNbLeft() {
        if (fragment.getPageControl().getNbBar() != null) {
            INbControl.ViewHolder viewHolder = fragment.getPageControl().getNbBar().getViewHolder();
            if (viewHolder != null && viewHolder.nbLeftIv2 != null && viewHolder.nbLeftTv1 != null) {
                if (historyUrl.size() > 1) {
                    // The close icon is only placed when both left slots are hidden, so an
                    // existing left item is not replaced; the "close" tag marks its role.
                    if (!viewHolder.nbLeftIv2.isShown() && !viewHolder.nbLeftTv1.isShown()) {
                        viewHolder.nbLeftIv2.setTag("close");
                        viewHolder.nbLeftIv2.setVisibility(View.VISIBLE);
                        viewHolder.nbLeftIv2.setImageResource(R.mipmap.img_exit_nav_btn);
                    }
                } else {
                    if (viewHolder.nbLeftIv2.isShown()) {
                        viewHolder.nbLeftIv2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 进度条百分比
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setProgress(msg.arg1);
        }
    };

    /**
     * A rising real value below 95 adds 3 to the bar, not the value; 100 or more resets and hides
     * it. A -1 tick adds 2 below 90 and 1 from 90 to 95, and a bar above 95 stops the chain. From
     * 0, ticks reach 90 after 45 steps of 100 ms, then creep to 96 and stop.
     */
    private void setProgress(int webViewProgress) {
        //卡片视图下不使用进度条
        if (fragment.getCardView() != null) {
            return;
        }

        ProgressBar progressBar = fragment.getProgressBar();
        int oldProgress = progressBar.getProgress();
        if (webViewProgress != -1 && webViewProgress > oldProgress) {
            if (webViewProgress >= 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                return;
            }
            if (webViewProgress < 95) {
                oldProgress += 3;
                progressBar.setProgress(oldProgress);
            }
        } else {
            if (oldProgress >= 90 && oldProgress <= 95) {
                oldProgress = oldProgress + 1;
                progressBar.setProgress(oldProgress);
            } else if (oldProgress >= 90) {
                return;
            } else {
                oldProgress = oldProgress + 2;
                progressBar.setProgress(oldProgress);
            }
        }

        // Every path that did not return queues the next tick 100 ms later, keeping the bar moving
        // while the page gives no new progress.
        Message msg = handler.obtainMessage();
        msg.arg1 = -1;
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * 计时器，20秒定时。网页无响应，则显示加载失败
     */
    private void setTimeKeeper(final View view) {
        // Cancelling first leaves one timer live, so a new Timer is always built.
        cancelTimeKeeper();
        if (timer == null) {
            timer = new Timer();
        }
        final Timer currentTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The 1 ms period would repeat the task, so it cancels its own timer on the first
                // run, making it fire once.
                currentTimer.cancel();
                currentTimer.purge();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the view's thread; if the page finished, failed or restarted
                        // meanwhile, the field no longer holds this timer and nothing happens.
                        if (timer != currentTimer) {
                            return;
                        }
                        timer = null;
                        fragment.getPageControl().hideLoading();
                        // setProgress(100) hides the bar, unless it is in card view or already at
                        // 100; the cast assumes the timed view is a WebView.
                        setProgress(100);
                        ((WebView) view).loadUrl(WebloaderControl.BLANK);
                        showCardLoading(false);
                        fragment.getPageControl().getStatusPage().showStatus(2);
                    }
                });
            }
        }, TIME_OUT, 1);
    }

    private void cancelTimeKeeper() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // Nulling the field makes any runnable already posted by this timer fail its identity
            // check.
            timer = null;
        }
    }

    private void closeStream(PipedOutputStream out) {
        try {
            out.close();
        } catch (Exception e) {
            // Close errors are printed, not rethrown, so listener callbacks never throw from here.
            e.printStackTrace();
        }
    }

    private String setCookies(String url) {
        if(!TextUtils.isEmpty(url)){
            // Before API 21 the sync manager must be created before getInstance below; sync is
            // then called on all levels.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }

            String sessionid = CommonInfo.getInstance().getToken().optString("jsessionid");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Existing session cookies are cleared before the new pair is written.
            cookieManager.removeSessionCookie();
            String cookiePath = FrmDbUtil.getConfigValue("oauth-rest-path");

            if(TextUtils.isEmpty(cookiePath)){
                this.cookieJsessionid = "JSESSIONID=" + sessionid;
                this.cookieSid = "sid=" + sessionid;
            }else{
                if(!cookiePath.startsWith("/")){
                    // The path is wrapped in slashes: "sso/rest" becomes "/sso/rest/", giving
                    // "JSESSIONID=s1;Path=/sso/rest/" and "sid=s1;Path=/sso/rest/".
                    cookiePath = "/" + cookiePath;
                }

                if(!cookiePath.endsWith("/")){
                    cookiePath = cookiePath + "/";
                }

                this.cookieJsessionid =   "JSESSIONID=" +sessionid + ";Path=" + cookiePath;
                this.cookieSid =   "sid=" +sessionid + ";Path=" + cookiePath;
            }
            //cookies
            cookieManager.setCookie(url,this.cookieJsessionid);
            cookieManager.setCookie(url,this.cookieSid);
            //sso地址对应Cookie JSESSIONID
            CookieSyncManager.getInstance().sync();

            //token
            if(url.contains("authorize")){
                // "…/authorize?x=1" becomes "…/authorize;jsessionid=s1?x=1&sid=s1"; an empty URL
                // is returned unchanged.
                url = url.replace("authorize","authorize;jsessionid=" + sessionid);
                url = url + "&sid=" + sessionid;
            }
        }

        return url;
    }

    /**
     * 功能描述：去除url中;jessionid
     */
    private String simplifyUrl(String url) {
        int sessionIndex = 0;
        int askIndex = 0;
        if (url.contains(";")) {
            sessionIndex = url.indexOf(";");
        }

        if (url.contains("?")) {
            askIndex = url.indexOf("?");
        }

        if (sessionIndex != 0 && askIndex != 0 && sessionIndex < askIndex) {
            url = url.substring(0, sessionIndex) + url.substring(askIndex, url.length());
        }

        return url;
    }
}
