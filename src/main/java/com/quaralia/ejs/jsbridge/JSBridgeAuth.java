/*
 * Checks and dispatches page requests for APIs that need authentication, keeping per-instance
 * state in place of JSBridge's static map. register fills this instance's method map, and
 * setRegisterUrl and setAuthSuccess record the outcome of event.config. callJava parses with
 * JSBridge.parseUrl and, while auth is on and not yet granted, blocks any method missing from
 * JSBridge.publicExposedApi. It then dispatches through JSBridge.callAndroidAPI. unRegister leaves
 * the map null, so no method that reads the map may be called on the instance after it.
 */
package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.core.application.AppUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.view.IEJSFragment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 对外调用的jsb接口：需要验证url
 */
public class JSBridgeAuth {

	/**
	 * 暴露给外网:有安全要求的接口
	 * <p>
	 * 数据结构:
	 * <p>
	 * {'zx':{'userinfo':method,'getInfo':method},'card':...}
	 */
	private Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

	/**
	 * 通过event.config鉴权的url
	 */
	private String registerUrl;

	/**
	 * 鉴权成功状态
	 */
	private boolean authSuccess = false;

	/**
	 * 外网表单是否需要鉴权开关
	 */
	private boolean authEnable = "1".equals(AppUtil.getApplication().getString(R.string.ejs_auth_enable));

	/**
	 * 设置鉴权的url
	 *
	 * @param registUrl
	 */
	public void setRegisterUrl(String registUrl) {
		this.registerUrl = registUrl;
	}

	/**
	 * 是否开启配置文件鉴权，为启动通过配置文件来判断
	 *
	 * @return
	 */
	public boolean isAuthEnable() {
		return authEnable;
	}

	/**
	 * 判断event.config是否鉴权成功
	 *
	 * @return
	 */
	public boolean isAuthSuccess() {
		return authSuccess;
	}

	/**
	 * 设置鉴权成功状态
	 *
	 * @param authSuccess
	 */
	public void setAuthSuccess(boolean authSuccess) {
		this.authSuccess = authSuccess;
	}

	/**
	 * 获得所有已经注册的jsb接口
	 *
	 * @return
	 */
	public Map<String, HashMap<String, Method>> getRegistApi() {
		return exposedMethods;
	}

	/**
	 * 注册需要鉴权的api
	 *
	 * @param apiName
	 * @param name
	 */
	public void register(String apiName, Class<? extends IBridgeImpl> name) {
		try {
			if (!exposedMethods.containsKey(apiName)) {
				exposedMethods.put(apiName, JSBridge.getAllMethod(name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1、来自需要鉴权的url并且 2、已经注册，才允许执行jsb接口
	 *
	 * @param url
	 * @param registApi
	 * @return
	 */
	public boolean isRegister(String url, String registApi) {
		// Both conditions are needed: an exact URL match (two nulls count as equal) and an API
		// name registered on this instance, not in the static map.
		return TextUtils.equals(registerUrl, url) && exposedMethods.containsKey(registApi);
	}

	/**
	 * 清空鉴权状态和已注册的接口
	 */
	public void unRegister() {
		authSuccess = false;
		registerUrl = null;
		exposedMethods.clear();
		exposedMethods = null;
	}

	/**
	 * 调用jsb接口方法
	 *
	 * @param EJSFragment
	 * @param jsurlcmd
	 * @return
	 */
	public String callJava(IEJSFragment EJSFragment, String jsurlcmd) {

		if (EJSFragment == null || EJSFragment.getEjsWebView() == null) {
			return "EJSContainert is null";
		}

		String[] parseUrl = JSBridge.parseUrl(jsurlcmd);

		String apiName = parseUrl[0];
		Callback cb = new Callback(apiName, EJSFragment.getEjsWebView());

		if (parseUrl.length < 4) {
			String errMsg = parseUrl[1];
			cb.applyFail(errMsg);
			return errMsg;
		}

		String API_Name = parseUrl[1];
		String pathName = parseUrl[2];
		String mRtnMsg = parseUrl[3];

		// 如果没有申请鉴权，但是调用的是需要鉴权的方法，则跳过检测，直接提示。
		if (!JSBridge.publicExposedApi.containsKey(API_Name + "." + pathName) && authEnable && !authSuccess) {
			String message = "没有权限，请先调用event.config进行鉴权";
			cb.applyFail(message);
			return message;
		}

		// 判断API_Name
		Map<String, HashMap<String, Method>> exposedMethod = null;
		// This instance's map is searched first, so a name registered here shadows the same name
		// in JSBridge.exposedMethods.
		if (exposedMethods.containsKey(API_Name)) {
			exposedMethod = exposedMethods;
		} else if (JSBridge.exposedMethods.containsKey(API_Name)) {
			exposedMethod = JSBridge.exposedMethods;
		} else {
			String s = API_Name + "未注册";
			cb.applyFail(s);
			return s;
		}

		return JSBridge.callAndroidAPI(exposedMethod, EJSFragment, API_Name, pathName, mRtnMsg, cb);
	}
}
