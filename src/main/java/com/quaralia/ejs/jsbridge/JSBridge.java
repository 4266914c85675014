/*
 * Routes requests that a web page sends as scheme URLs to static Java methods, found by reflection
 * and grouped under an API name. register scans a class with getAllMethod and stores its matching
 * methods in the shared static exposedMethods map. callJava runs parseUrl to split the URL into
 * callback port, API name, method name and JSON query, then callAndroidAPI looks the method up and
 * invokes it with a Callback that reports failures back to the page. publicExposedApi lists the
 * "api.method" keys that JSBridgeAuth lets through without authentication.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.ejs.api.CardApi;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.NavigatorApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.api.UtilApi;
import com.quaralia.ejs.view.IEJSFragment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * js调用android方法的统一入口
 */
public class JSBridge {

	/**
	 * html请求scheme
	 */
	public static final String EJS_SCHEME = "EpointJSBridge";

	/**
	 * 数据结构:
	 * <p>
	 * {'zx':{'userinfo':method,getInfo:method},'card':...}
	 */
	public static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

	/**
	 * 正常调用接口:暴露给html页面调用的jsb接口
	 */
	public static Map<String, String> publicExposedApi = new HashMap<>();

	/**
	 * Read once when the class loads; parseUrl compares it with 7.3.0 and rejects every URL while
	 * it is lower.
	 */
	public static String coreVersion = ReflectUtil.getField("com.quaralia.core.BuildConfig", "VERSION_NAME").toString();

	static {
		// Keys are the API name and method name joined by a dot, the same form
		// JSBridgeAuth.callJava builds before its auth check; values are the owning class's
		// RegisterName.
		publicExposedApi.put("device.setOrientation", DeviceApi.RegisterName);
		publicExposedApi.put("device.setZoomControl", DeviceApi.RegisterName);
		publicExposedApi.put("device.getDeviceId", DeviceApi.RegisterName);
		publicExposedApi.put("device.getMacAddress", DeviceApi.RegisterName);
		publicExposedApi.put("device.getScreenInfo", DeviceApi.RegisterName);
		publicExposedApi.put("device.getVendorInfo", DeviceApi.RegisterName);
		publicExposedApi.put("device.closeInputKeyboard", DeviceApi.RegisterName);
		publicExposedApi.put("device.isTablet", DeviceApi.RegisterName);
		publicExposedApi.put("device.sendTo", DeviceApi.RegisterName);
		publicExposedApi.put("device.getNetWorkInfo", DeviceApi.RegisterName);
		publicExposedApi.put("device.beep", DeviceApi.RegisterName);
		publicExposedApi.put("device.vibrate", DeviceApi.RegisterName);
		publicExposedApi.put("device.shakeEnable", DeviceApi.RegisterName);
		publicExposedApi.put("device.shakeDisable", DeviceApi.RegisterName);
		publicExposedApi.put("device.checkPermissions", DeviceApi.RegisterName);

		publicExposedApi.put("event.registerEvent", EventApi.RegisterName);
		publicExposedApi.put("event.unRegisterEvent", EventApi.RegisterName);
		publicExposedApi.put("event.isRegisterEvent", EventApi.RegisterName);
		publicExposedApi.put("event.config", EventApi.RegisterName);

		publicExposedApi.put("io.openFile", IOApi.RegisterName);
		publicExposedApi.put("io.getFileSize", IOApi.RegisterName);

		publicExposedApi.put("navigator.hide", NavigatorApi.RegisterName);
		publicExposedApi.put("navigator.show", NavigatorApi.RegisterName);
		publicExposedApi.put("navigator.hideSearchBar", NavigatorApi.RegisterName);
		publicExposedApi.put("navigator.showSearchBar", NavigatorApi.RegisterName);
		publicExposedApi.put("navigator.hookBackBtn", NavigatorApi.RegisterName);
		publicExposedApi.put("navigator.setTitle", NavigatorApi.RegisterName);

		publicExposedApi.put("page.open", PageApi.RegisterName);
		publicExposedApi.put("page.close", PageApi.RegisterName);
		publicExposedApi.put("page.reload", PageApi.RegisterName);
		publicExposedApi.put("page.showError", PageApi.RegisterName);

		publicExposedApi.put("runtime.getAppVersion", RuntimeApi.RegisterName);
		publicExposedApi.put("runtime.getEjsVersion", RuntimeApi.RegisterName);
		publicExposedApi.put("runtime.getPluginVersion", RuntimeApi.RegisterName);
		publicExposedApi.put("runtime.clearCache", RuntimeApi.RegisterName);
		publicExposedApi.put("runtime.clipboard", RuntimeApi.RegisterName);
		publicExposedApi.put("runtime.openUrl", RuntimeApi.RegisterName);

		publicExposedApi.put("ui.toast", UIApi.RegisterName);
		publicExposedApi.put("ui.closeWaiting", UIApi.RegisterName);
		publicExposedApi.put("ui.showWaiting", UIApi.RegisterName);
		publicExposedApi.put("ui.pullToRefreshEnable", UIApi.RegisterName);
		publicExposedApi.put("ui.pullToRefreshStop", UIApi.RegisterName);
		publicExposedApi.put("ui.pullToRefreshDisable", UIApi.RegisterName);
		publicExposedApi.put("ui.confirm", UIApi.RegisterName);
		publicExposedApi.put("ui.prompt", UIApi.RegisterName);
		publicExposedApi.put("ui.select", UIApi.RegisterName);
		publicExposedApi.put("ui.pickDate", UIApi.RegisterName);
		publicExposedApi.put("ui.pickMonth", UIApi.RegisterName);
		publicExposedApi.put("ui.pickTime", UIApi.RegisterName);
		publicExposedApi.put("ui.pickDateTime", UIApi.RegisterName);
		publicExposedApi.put("ui.actionSheet", UIApi.RegisterName);
		publicExposedApi.put("ui.popWindow", UIApi.RegisterName);
		publicExposedApi.put("ui.showDebugDialog", UIApi.RegisterName);

		publicExposedApi.put("util.scan", UtilApi.RegisterName);
		publicExposedApi.put("util.createQRCode", UtilApi.RegisterName);
		publicExposedApi.put("util.recognizeQRCode", UtilApi.RegisterName);
		publicExposedApi.put("util.playVideo", UtilApi.RegisterName);
		publicExposedApi.put("util.prevImage", UtilApi.RegisterName);
	}

	/**
	 * 注册java api接口到map：各个组件自行调用注册各自定制的jsb接口和内核一些基础api
	 *
	 * @param apiName
	 * @param name
	 */
	public static void register(String apiName, Class<? extends IBridgeImpl> name) {
		try {
			// The first registration under a name wins; later calls with the same apiName are
			// ignored, even with a different class.
			if (!exposedMethods.containsKey(apiName)) {
				exposedMethods.put(apiName, JSBridge.getAllMethod(name));
			}
		} catch (Exception e) {
			// A failed scan leaves no entry, so the API later reports as not found or not
			// registered.
			e.printStackTrace();
		}
	}

	/**
	 * 判断jsb接口是否注册
	 *
	 * @param apiName
	 * @return
	 */
	public static boolean isRegister(String apiName) {
		return exposedMethods.containsKey(apiName);
	}

	/**
	 * 获得类中所有公开静态且参数为(容器, WebView, JSONObject, Callback)的方法
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	static HashMap<String, Method> getAllMethod(Class clazz) throws Exception {

		HashMap<String, Method> methodHashMap = new HashMap<>();

		// 获取类中所有的方法
		Method[] methods = clazz.getDeclaredMethods();

		// 筛选出公开的静态方法
		for (Method method : methods) {
			// 9 is public (1) plus static (8); the comparison is exact, so a method with any
			// further modifier such as final or synchronized is skipped.
			if (method.getModifiers() != 9) {
				continue;
			}
			// 筛选出方法名不为空的方法
			String methodName = method.getName();
			if (methodName == null) {
				continue;
			}
			// 筛选出参数签名符合jsb接口的方法
			Class<?>[] parameterTypes = method.getParameterTypes();
			// Only the last three parameter types are checked; the first can be any type, so a
			// card method can take a card view where others take the fragment.
			if (parameterTypes == null || parameterTypes.length != 4) {
				continue;
			}
			// Overloads that pass the filter share one map key, and the one stored last replaces
			// the others.
			if (parameterTypes[1] != WebView.class || parameterTypes[2] != JSONObject.class
					|| parameterTypes[3] != Callback.class) {
				continue;
			}

			// 放入Map
			methodHashMap.put(methodName, method);
		}
		return methodHashMap;
	}

	/**
	 * 处理js发送过来的请求：判断版本，拦截scheme
	 *
	 * @param ejsFragment
	 * @param url
	 * @param nativeLog
	 * @return
	 */
	@Deprecated
	public static String callJava(IEJSFragment ejsFragment, String url, boolean nativeLog) {

		// 判断容器是否为空
		if (ejsFragment == null || ejsFragment.getEjsWebView() == null) {
			// No WebView is available to build a Callback, so the page is not told; only the
			// caller sees this text.
			return "EJSContainert is null";
		}

		// The result has four elements on success and two (port, error) on failure.
		String[] parseUrl = parseUrl(url);

		String apiName = parseUrl[0];
		// The port is the callback id; on a parse failure it is the default "3000".
		Callback cb = new Callback(apiName, ejsFragment.getEjsWebView());

		// 数组长度小于4，报错信息保存在1下标
		if (parseUrl.length < 4) {
			String errMsg = parseUrl[1];
			cb.applyFail(errMsg);
			return errMsg;
		}

		String API_Name = parseUrl[1];
		String pathName = parseUrl[2];
		String mRtnMsg = parseUrl[3];

		// 反射调用jsb接口
		return callAndroidAPI(exposedMethods, ejsFragment, API_Name, pathName, mRtnMsg, cb);

	}

	/**
	 * 从scheme中解析出回调端口、api名称、方法名称、入参
	 *
	 * @param url
	 * @return
	 */
	public static String[] parseUrl(String url) {

		// Default callback port, kept on every failure so the error can still be sent back to the
		// page.
		String apiName = "3000";
		String error = null;
		String apiArray = null;
		String pathName = null;
		String mRtnMsg = null;
		boolean success = false;

		// Runs at most once; the first failing check sets error and breaks, so only that one
		// message is returned.
		while (true) {
			// Example: core "7.2.9" against "7.3.0" gives -1, so every request fails here.
			if (compareVersion(coreVersion, "7.3.0") < 0) {
				error = "请升级核心框架core组件至7.3.0或以上";
				break;
			}
			// By the URI rules, text after '#' would be parsed as a fragment and lost from the
			// query, so such URLs are refused.
			if (url.contains("#")) {
				error = "url不能包涵特殊字符'#'";
				break;
			}

			if (!url.startsWith(EJS_SCHEME)) {
				error = "scheme错误";
				break;
			}

			if (TextUtils.isEmpty(url)) {
				error = "url不能为空";
				break;
			}

			Uri uri = Uri.parse(url);
			if (uri == null) {
				error = "url解析失败";
				break;
			}

			// 获取 api名称
			apiArray = uri.getHost();
			if (TextUtils.isEmpty(apiArray)) {
				error = "API_Nam为空";
				break;
			}

			// 获取 端口号
			apiName = uri.getPort() + "";
			// getPort returns -1 when the URL has no port; the id is reset to the default so the
			// failure callback still has one.
			if (TextUtils.isEmpty(apiName) || "-1".equals(apiName)) {
				error = "port为空";
				apiName = "3000";
				break;
			}

			pathName = uri.getPath();
			if (TextUtils.isEmpty(pathName)) {
				error = "方法名为空";
				break;
			}
			// Removes every slash, so "/toast" becomes "toast" and "/a/b" becomes "ab".
			pathName = pathName.replace("/", "");

			if (TextUtils.isEmpty(pathName)) {
				error = "方法名为空";
				break;
			}

			// The query is used as JSON text; an empty one becomes "{}" so callAndroidAPI builds
			// an empty JSONObject instead of failing.
			mRtnMsg = uri.getQuery();
			if (TextUtils.isEmpty(mRtnMsg)) {
				mRtnMsg = "{}";
			}

			success = true;
			break;
		}

		if (success) {
			return new String[]{apiName, apiArray, pathName, mRtnMsg};
		} else {
			return new String[]{apiName, error};
		}
	}

	/**
	 * 反射调用android方法
	 *
	 * @param exposeMethods
	 * @param EJSFragment
	 * @param API_Name
	 * @param pathName
	 * @param mRtnMsg
	 * @param cb
	 * @return
	 */
	public static String callAndroidAPI(Map<String, HashMap<String, Method>> exposeMethods, IEJSFragment EJSFragment,
			String API_Name, String pathName, String mRtnMsg, Callback cb) {
		// The map comes from the caller, so it can be the static map or a JSBridgeAuth instance
		// map.
		HashMap<String, Method> methodList = exposeMethods.get(API_Name);

		// 判断api名称 方法名称是否正确
		if (methodList == null || methodList.size() == 0 || !methodList.containsKey(pathName)) {
			// Example: API "ui" with method "foo" gives "ui.foo未找到", which is sent to the page and
			// returned.
			String s = API_Name + "." + pathName + "未找到";
			cb.applyFail(s);
			return s;
		}

		Method method = methodList.get(pathName);

		// 反射调用
		if (method != null) {
			try {
				// 检查卡片权限和卡片card对象
				if (CardApi.RegisterName.equals(API_Name) && EJSFragment.getCardView() != null) {
					method.invoke(null, EJSFragment.getCardView(), EJSFragment.getEjsWebView(), new JSONObject(mRtnMsg), cb);
				} else {
					method.invoke(null, EJSFragment, EJSFragment.getEjsWebView(), new JSONObject(mRtnMsg), cb);
				}

			} catch (Exception e) {
				// Catches malformed query JSON, a mismatched argument, and errors raised inside
				// the API method, which reflection wraps in InvocationTargetException, so
				// e.toString() names that wrapper.
				e.printStackTrace();
				cb.applyFail(e.toString());
			}
		}

		// Returns null once dispatch is attempted; results reach the page only through cb.
		return null;
	}

	/**
	 * 按数字逐段比较版本号
	 */
	public static int compareVersion(String v1, String v2) {
		// Each segment is cut at its first non-digit, and a missing or emptied segment counts as
		// 0: "7.3.0-beta" against "7.3" compares 7,3,0 with 7,3,0 and returns 0, while "10.1"
		// against "9.9" returns 1.
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String sa = i < a.length ? a[i].replaceAll("\\D.*", "") : "";
			String sb = i < b.length ? b[i].replaceAll("\\D.*", "") : "";
			int x = sa.isEmpty() ? 0 : Integer.parseInt(sa);
			int y = sb.isEmpty() ? 0 : Integer.parseInt(sb);
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
