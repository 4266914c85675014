/*
 * Static handlers that a WebView script bridge can call, all sharing the same (fragment, webView,
 * config, handler) signature. Each reads its options from the JSON config with opt getters and
 * answers through handler.applySuccess or applyFail. QR generation and recognition, preview URL
 * lookup, encryption and decryption reply at once. Scanning, image picking, image preview and
 * camera capture first store the handler's port under an event name on the WebloaderControl, then
 * start another activity and send no success reply themselves. invokePluginApi replies later, from
 * the router's callback, and the deprecated file methods forward unchanged to IOApi.
 */
package com.quaralia.ejs.api;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.PhotoSelector;
import com.quaralia.core.util.device.QRCodeUtil;
import com.quaralia.core.util.security.FrmSecurity;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */

public class UtilApi implements IBridgeImpl
{
	/**
	 * Public, static and non-final string holding "util"; nothing in this class reads it.
	 */
	public static String RegisterName = "util";

	/**
	 * 拉起扫码界面
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            showHistory 是否显示历史扫码记录
	 * @param handler
	 */
	public static void scan(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		String showHistory = config.optString("showHistory");
		Fragment currentfragment = fragment.getPageControl().getFragment();
		if (currentfragment != null)
		{
			// The port is stored before the scanner starts because scan never calls the handler
			// itself. If there is no current fragment, nothing is registered or started and the
			// handler gets no reply.
			fragment.getWebloaderControl().addPort("OnScanCode",
					handler.getPort());
			ScanCaptureActivity.go(currentfragment, showHistory);
		}
	}

	/**
	 * 生成二维码
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            qrCodeStr 用来生成二维码的字符串参数。size
	 *            生成二维码图片的尺寸。正整数，单位px。最小值 200。最大值 2000
	 * @param handler
	 */
	public static void createQRCode(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		String qrCodeStr = config.optString("qrCodeStr");
		// Size defaults to 200 when missing. The accepted range is inclusive, so 200 and 2000 pass
		// while 199 or 2001 fail before any encoding is attempted.
		int size = config.optInt("size", 200);
		
		if (size > 2000 || size < 200)
		{
			handler.applyFail("参数异常");
			return;
		}

		try
		{
			// The result is a data URI with a JPEG MIME prefix, returned under "img" so the page
			// can use it directly as an image source.
			String base64String = "data:image/jpeg;base64,"
					+ QRCodeUtil.createQRCodeBase64(qrCodeStr,
							BarcodeFormat.QR_CODE, size, size);
			Map<String, Object> map = new HashMap<>();
			map.put("img", base64String);
			handler.applySuccess(map);

		}
		catch (WriterException e)
		{
			e.printStackTrace();
			handler.applyFail("二维码生成失败");
		}

	}

	/**
	 * 二维码识别
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            imgPath或imgBase64 二选一
	 * @param handler
	 */
	public static void recognizeQRCode(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		String imgPath = config.optString("imgPath");
		String imgBase64 = config.optString("imgBase64");
		String res = "";
		// optString yields "" for absent keys, so an empty check covers both missing and blank
		// values. If both keys are present, imgPath wins and imgBase64 is ignored.
		if (!TextUtils.isEmpty(imgPath))
		{
			res = QRCodeUtil.getQRCodePath(imgPath);
		}
		else if (!TextUtils.isEmpty(imgBase64))
		{
			res = QRCodeUtil.getQRCodePathBase64(imgBase64);
		}
		else
		{
			handler.applyFail(fragment.getPageControl().getContext()
					.getString(R.string.status_request_error));
			return;
		}
		// An empty result from either decoder counts as a failure. Otherwise the decoded text is
		// returned under the key "corePath".
		if (TextUtils.isEmpty(res))
		{
			handler.applyFail("二维码识别失败");
		}
		else
		{
			Map<String, Object> map = new HashMap<>();
			map.put("corePath", res);
			handler.applySuccess(map);
		}
	}

	/**
	 * 播放视频
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            videoUrl 视频地址
	 * @param handler
	 */
	public static void playVideo(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		String videoUrl = config.optString("videoUrl");
		if (TextUtils.isEmpty(videoUrl))
		{
			handler.applyFail(fragment.getPageControl().getContext()
					.getString(R.string.status_request_error));
		}
		else
		{
			try
			{
				if (videoUrl.startsWith("http"))
				{
					videoUrl = URLEncoder.encode(videoUrl, "utf-8").replaceAll(
							"\\+", "%20");
					videoUrl = videoUrl.replaceAll("%3A", ":");
					videoUrl = videoUrl.replaceAll("%2F", "/");
					videoUrl = videoUrl.replaceAll("%3F", "?")
							.replaceAll("%3D", "=").replaceAll("%26", "&")
							.replaceAll("%23", "#").replaceAll("%25", "%");
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			Uri uri;
			if (videoUrl.startsWith("http") || !new File(videoUrl).exists())
			{
				uri = Uri.parse(videoUrl);
			}
			else
			{
				uri = Uri.parse("file://" + videoUrl);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			fragment.getPageControl().getActivity()
					.startActivity(intent);

			// Success is reported as soon as the view intent is started; it does not wait for
			// playback.
			handler.applySuccess();
		}

	}

	/**
	 * 打开搜索界面
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 * 
	 * @param handler
	 */
	public static void goSearch(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		try
		{
			// This overwrites any className the page sent, so PageApi.openLocal always opens
			// CommonSearchActivity. If putOpt throws, the original config is still passed on.
			config.putOpt("className", CommonSearchActivity.class.getName());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		PageApi.openLocal(fragment, webView, config, handler);
	}

	/**
	 * 获取附件预览路径
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 * @param handler
	 */
	public static void getPreviewUrl(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		Map map = new HashMap();
		// The config is ignored. The value comes from the cached user info, and optString yields
		// "" when "previewurl" is absent.
		map.put("previewUrl", CommonInfo.getInstance().getUserInfo()
				.optString("previewurl"));
		handler.applySuccess(map);
	}

	/**
	 * 选择图片
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            如：
	 *            {selectedPhotos:[]//已选的图片,photoCount:9//选择最大数量,showCamera:0
	 *            //是否显示照相机,showGif:0 //是否显示Gif, previewEnabled:1
	 *            //是否可以预览 }
	 * @param handler
	 */

	public static void selectImage(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		int maxCount = config.optInt("photoCount", 9);
		// A flag is on only when its string form is exactly "1". A numeric 1 also works because
		// optString converts it, but "true" counts as off. previewEnabled alone defaults to on.
		boolean showCamera = "1".equals(config.optString("showCamera", "0"));
		boolean showGif = "1".equals(config.optString("showGif", "0"));
		boolean previewEnabled = "1".equals(config.optString("previewEnabled",
				"1"));
		String[] selectedPhotos = JsonUtil.parseJSONArray(
				config.optJSONArray("selectedPhotos"), new String[0]);

		ArrayList<String> selectedPhotoList = new ArrayList<String>(
				Arrays.asList(selectedPhotos));
		// Counts of zero or less are rejected before any port is registered or the picker is
		// launched.
		if (maxCount < 1)
		{
			handler.applyFail(fragment.getPageControl().getContext()
					.getString(R.string.status_request_error));
			return;
		}
		fragment.getWebloaderControl().addPort("OnChoosePic",
				handler.getPort());

		// Previously selected photos are handed to the picker as its starting selection. The
		// result returns to the current fragment under request code 233.
		Intent intent = PhotoPicker.builder().setPhotoCount(maxCount)
				.setShowCamera(showCamera).setShowGif(showGif)
				.setSelected(selectedPhotoList)
				.setPreviewEnabled(previewEnabled)
				.getIntent(fragment.getPageControl().getActivity());
		Fragment currentframent = fragment.getPageControl().getFragment();
		if (currentframent != null)
			currentframent.startActivityForResult(intent, 233);
	}

	/**
	 * 预览图片
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            如：
	 *            {selectedPhotos:[]//已选的图片,index:0//选中下标,showDeleteButton:
	 *            0 //是否显示删除按钮 }
	 * @param handler
	 */
	public static void prevImage(IEJSFragment fragment, WebView webView,
			JSONObject config, Callback handler)
	{
		int index = config.optInt("index", 0);
		boolean showDeleteButton = "1".equals(config.optString(
				"showDeleteButton", "0"));
		String[] selectedPhotos = JsonUtil.parseJSONArray(
				config.optJSONArray("selectedPhotos"), new String[0]);

		ArrayList<String> selectedPhotoList = new ArrayList<String>(
				Arrays.asList(selectedPhotos));
		// An empty selectedPhotos list fails for any index, because every index is at least 0, the
		// size. For example, index 3 with three photos fails.
		if (index >= selectedPhotoList.size())
		{
			handler.applyFail(fragment.getPageControl().getContext()
					.getString(R.string.status_request_error));
			return;
		}
		// Preview registers the same "OnChoosePic" event as selection, so its result is delivered
		// through the same port mechanism as picked photos.
		fragment.getWebloaderControl().addPort("OnChoosePic",
				handler.getPort());

		Intent intent = PhotoPreview.builder().setPhotos(selectedPhotoList)
				.setCurrentItem(index).setShowDeleteButton(showDeleteButton)
				.getIntent(fragment.getPageControl().getActivity());
		Fragment currentfragment = fragment.getPageControl().getFragment();
		if (currentfragment != null)
			currentfragment.startActivityForResult(intent, 666);
	}

	/**
	 * 拍照
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            如： {width:720//图片宽度,quality:70//清晰度 }
	 * @param handler
	 */
	public static void cameraImage(IEJSFragment fragment, WebView webView,
			JSONObject config, final Callback handler)
	{
		// Neither value is range-checked. They are copied onto the control's PhotoSelector before
		// requestSysCamera, so the capture request runs with them.
		final int width = config.optInt("width", 720);
		final int quality = config.optInt("quality", 70);
		fragment.getWebloaderControl().addPort("OnChoosePic",
				handler.getPort());
		PhotoSelector photoSelect = fragment.getWebloaderControl()
				.getPhotoSelect();
		photoSelect.setdQuality(quality);
		photoSelect.setWidth(width);
		photoSelect.requestSysCamera(fragment,
				WebloaderControl.CAMERA_REQUEST_CODE);
	}

	/**
	 * 加密api
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            text 需要加密的字符串 type 加密方式，可以不填，不填时使用当前配置的加密参数 keys
	 *            加密需要的参数，与type保持一致，按加密顺序传参
	 * @param handler
	 *            text 加密后的字符串
	 */
	public static void encrypt(IEJSFragment fragment, WebView webView,
			JSONObject config, final Callback handler)
	{
		// Encryption and decryption are refused unless the core version compares at least equal to
		// "7.3.8". Below that, the handler gets an upgrade message.
		if (JSBridge.compareVersion(JSBridge.coreVersion, "7.3.8") >= 0)
		{
			String text = config.optString("text");
			String type = config.optString("type");
			SecurityParam param;
			if (!TextUtils.isEmpty(type))
			{
				// An explicit type builds its own SecurityParam from the parsed type number and
				// the "keys" array, or an empty array when "keys" is missing. Without a type, the
				// app's configured SecurityParam is used.
				param = new SecurityParam(StringUtil.parse2int(type, 0),
						config.has("keys") ? JsonUtil.parseJSONArray(
								config.optJSONArray("keys"), new String[0])
								: new String[0]);
			}
			else
			{
				param = CommonInfo.getInstance().getSecurityParam();
			}
			Map<String, Object> result = new HashMap<>();
			// The output always goes under "text", mirroring the input key.
			result.put("text", FrmSecurity.encrypt(text, param));
			handler.applySuccess(result);
		}
		else
		{
			handler.applyFail("请升级core组件至7.3.8+");
		}
	}

	/**
	 * 解密api
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            text 需要解密的字符串 type 解密方式，可以不填，不填时使用当前配置的加密参数 keys
	 *            解密需要的参数，与type保持一致，按加密顺序传参
	 * @param handler
	 *            text 解密后的字符串
	 */
	public static void decrypt(IEJSFragment fragment, WebView webView,
			JSONObject config, final Callback handler)
	{
		// Same version gate and parameter selection as encrypt; only the FrmSecurity call differs.
		if (JSBridge.compareVersion(JSBridge.coreVersion, "7.3.8") >= 0)
		{
			String text = config.optString("text");
			String type = config.optString("type");
			SecurityParam param;
			if (!TextUtils.isEmpty(type))
			{
				param = new SecurityParam(StringUtil.parse2int(type, 0),
						config.has("keys") ? JsonUtil.parseJSONArray(
								config.optJSONArray("keys"), new String[0])
								: new String[0]);
			}
			else
			{
				param = CommonInfo.getInstance().getSecurityParam();
			}
			Map<String, Object> result = new HashMap<>();
			result.put("text", FrmSecurity.decrypt(text, param));
			handler.applySuccess(result);
		}
		else
		{
			handler.applyFail("请升级core组件至7.3.8+");
		}
	}

	/**
	 * 插件路由调用接口
	 * 
	 * @param fragment
	 * @param webView
	 * @param config
	 *            path 路由路径 dataMap 参数列表
	 * @param handler
	 *            成功时回调路由返回的数据，失败时回调错误信息
	 */
	public static void invokePluginApi(IEJSFragment fragment, WebView webView,
			JSONObject config, final Callback handler)
	{
		// The callback port doubles as an integer request code and must lie in 0–65535. A
		// non-numeric port parses to -1 and is rejected. For example, port "12" gives request code
		// 12.
		final int requestcode = StringUtil.parse2int(handler.getPort(), -1);
		if (requestcode < 0 || requestcode >= 65536)
		{
			handler.applyFail("回调id异常，请确认前端框架版本已升级至7.3.2+");
			return;
		}
		// The request code, not the raw port, is what is registered under "OnPageResult".
		fragment.getWebloaderControl().addPort("OnPageResult",
				requestcode + "");
		// The route receives "port" and "requestcode" first, then every dataMap entry as a string
		// via optString. A dataMap key named "port" or "requestcode" therefore overwrites the
		// built-in value, and nested objects arrive as their JSON text.
		Map dataMap = new HashMap();
		dataMap.put("port", handler.getPort());
		dataMap.put("requestcode", requestcode + "");
		JSONObject extParam = config.optJSONObject("dataMap");
		if (extParam != null)
		{
			for (Iterator<String> iterator = extParam.keys(); iterator.hasNext();)
			{
				String key = iterator.next();
				dataMap.put(key, extParam.optString(key));
			}
		}
		PluginRouter.getInstance().route(webView.getContext(),
				config.optString("path"), dataMap,
				new SimpleCallBack<JsonObject>()
				{
					@Override
					public void onResponse(JsonObject jsonObject)
					{
						// The router's Gson object is converted to an org.json value before it is
						// handed to the bridge callback.
						handler.applySuccess(JsonUtil.json2JSON(jsonObject));
					}

					@Override
					public void onFailure(int code, @Nullable String msg,
							@Nullable JsonObject response)
					{
						// An empty or null router message is replaced by a generic API-call error.
						handler.applyFail(TextUtils.isEmpty(msg) ? "API调用异常" : msg);
					}
				});
	}
	
	/**
	 * Kept for older pages; it passes all arguments straight to IOApi.openFile.
	 */
	@Deprecated
	public static void openFile(IEJSFragment fragment, WebView webView, JSONObject config, final Callback handler)
	{
		IOApi.openFile(fragment, webView, config, handler);
	}
	
	/**
	 * Forwards unchanged to IOApi.selectFile.
	 */
	@Deprecated
	public static void selectFile(IEJSFragment fragment, WebView webView, JSONObject config, Callback handler)
	{
		IOApi.selectFile(fragment, webView, config, handler);
	}
	
	/**
	 * Forwards unchanged to IOApi.downloadFile.
	 */
	@Deprecated
	public static void downloadFile(IEJSFragment fragment, WebView webView, JSONObject config, Callback handler)
	{
		IOApi.downloadFile(fragment, webView, config, handler);
	}
}
