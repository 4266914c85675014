/*
 * Static methods exposed to web pages through the JS bridge under "ztbejsapi". They resize a card
 * to its content height, clear WebView and image caches, open the notification-settings and
 * feedback screens, start or stop the MQTT service, and open a page in a separate web loader
 * screen. Each method takes the hosting fragment, the WebView, the call's JSON arguments and a
 * callback. Most answer the callback at once, but the two screen launchers and clearCache never
 * call it.
 */
package com.quaralia.app.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.app.service.MqttService;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.ZTBMQEJSWebLoader;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class ZTBEJSApi implements IBridgeImpl {
	public static String RegisterName = "ztbejsapi";

	//修改卡片高度
	public static void setCardHeigh(@Nullable IEJSFragment fragment, final WebView webView, JSONObject jsonObject, Callback callback) {
		// height is given in dp. An empty or missing value leaves the height at 1 px; otherwise it
		// is converted to px and 10 px are added. For example, if the conversion gives 200 px,
		// every view below gets 210. A non-numeric value makes parseFloat throw
		// NumberFormatException.
		String height = jsonObject.optString("height");
		int a =1;

		if(!android.text.TextUtils.equals("",height)) {
			a = DensityUtil.dip2px(webView.getContext(), Float.parseFloat(height))+10;
			Log.i("height",a+"");
		}
		// The same height goes to four views in turn: the card's scroll container, its content
		// frame, the fragment's EJS WebView and the calling WebView. This keeps all four the same
		// size.
		LinearLayout.LayoutParams flContentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a);
		((EJSCardView) fragment.getCardView()).svContent.setLayoutParams(flContentParam);
		// The content frame keeps its existing params object and only its height changes, so its
		// other layout settings are preserved.
		ViewGroup.LayoutParams flContentParam2 = ((EJSCardView) fragment.getCardView()).flContent.getLayoutParams();
		flContentParam2.height = a;
		((EJSCardView) fragment.getCardView()).flContent.setLayoutParams(flContentParam2);

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a);
		final WebView ejsWebView = fragment.getEjsWebView();
		ejsWebView.setLayoutParams(layoutParams);

		if(webView!=null ) {
			webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a));
		}
		callback.applySuccess();
	}


	/**
	 * 清理webview缓存数据库、缓存目录和cookie
	 */
	public static void clearWebViewCache(@Nullable IEJSFragment fragment, WebView webView, JSONObject json, Callback callback) {
		// The WebView database files are deleted first; a failure here is only printed, so the
		// directory and cookie cleanup still run.
		try {
			webView.getContext().deleteDatabase("webview.db");
			webView.getContext().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// appCacheDir is the app's entire cache directory, the same one that holds webviewCache,
		// so everything cached there is removed, not only WebView data.
		File appCacheDir = new File(webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath());
		File webviewCacheDir = new File(webView.getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
		//删除webview 缓存一部分
		if (webviewCacheDir.exists()) {
			FileUtil.deleteFile(webviewCacheDir);
		}
		//缓存webviewCache
		if (appCacheDir.exists()) {
			FileUtil.deleteFile(appCacheDir);
		}
		// 清除cookie
		EJSUtil.clearCookie(webView.getContext());
		callback.applySuccess();
	}


	public static void goNotificationSettingActivity(@Nullable IEJSFragment fragment, WebView webView, JSONObject json, Callback callback) {
		NotificationSettingActivity.go(webView.getContext());
	}

	public static void goFeedbackActivity(@Nullable IEJSFragment fragment, WebView webView, JSONObject json, Callback callback) {
		FeedbackActivity.go(webView.getContext());
	}


	public static void clearCache(@Nullable IEJSFragment fragment, final WebView webView, JSONObject json, Callback callback) {
		// The sizes are measured before the dialog opens, and they fill the two placeholders of
		// set_clear_cache_prompt in that order: image disk cache first, then temp files.
		String cacheSize = FileUtil.formetFileSize(FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
		String tempSize = FileSavePath.getTempFileSize();
		//确认后清除图片缓存和临时文件
		DialogUtil.showConfirmDialog(webView.getContext(), webView.getContext().getString(R.string.set_clear_cache_confirm), String.format(webView.getContext().getString(R.string.set_clear_cache_prompt), cacheSize, tempSize), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only when the user confirms, since the negative button has no listener. It
				// clears both image caches and the temp files, wipes the whole cache directory and
				// the WebView databases, and then shows a success toast.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				FileSavePath.clearTempFile();
				// 清除根目录cache里所有缓存文件
				FileUtil.deleteFile(new File(webView.getContext().getCacheDir().getAbsolutePath()));
				webView.getContext().deleteDatabase("webview.db");
				webView.getContext().deleteDatabase("webviewCache.db");
				ToastUtil.toastShort(webView.getContext(), webView.getContext().getString(R.string.set_clear_cache_success));
			}
		}, (DialogInterface.OnClickListener) null);
	}

	/**
	 * 开启Mqtt服务
	 */
	public static void startMqttService(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
		String itemguid = jsonObject.optString("itemguid");
		String uri = jsonObject.optString("uri");
		String username = jsonObject.optString("username");
		String pwd = jsonObject.optString("pwd");
		// All four values must be non-empty; if any one is missing, the call fails with a fixed
		// message and the service is not started.
		if (!TextUtils.isEmpty(itemguid) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			MqttService.startMqttService(webView.getContext(), itemguid, uri, username, pwd);
			callback.applySuccess();
		} else {
			callback.applyFail("参数错误");
		}
	}

	/**
	 * 停止Mqtt服务
	 */
	public static void stopMqttService(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
		MqttService.stopMqttService(webView.getContext());
		// Success is reported as soon as stopMqttService returns.
		callback.applySuccess();
	}

	/**
	 * 加载页面
	 */
	public static void startMQEJSWebLoader(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
		String url = jsonObject.optString("url");
		// The url is passed as given, or as an empty string when absent, inside the EJSBean sent
		// as the "bean" extra, with pageStyle set to 1.
		EJSBean ejsBean = new EJSBean();
		ejsBean.pageUrl = url;
		ejsBean.pageStyle = 1;
		Intent intent = new Intent(webView.getContext(), ZTBMQEJSWebLoader.class);
		intent.putExtra("bean", ejsBean);
		webView.getContext().startActivity(intent);
		callback.applySuccess();
	}


}
