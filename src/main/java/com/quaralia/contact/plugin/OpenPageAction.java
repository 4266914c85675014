package com.quaralia.contact.plugin;

import android.content.Context;

import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 打开 activity 参数所指的页面
 */
public class OpenPageAction extends PluginAction {
	/**
	 * 修改密码
	 */
	public static final String ChangePwd = "ChangePwd";

	@Override
	public void invoke(Context context, Map<String, String> requestData, SimpleCallBack<JsonObject> callBack) {
		if (!checkNotNull(requestData, callBack)) {
			return;
		}
		if (ChangePwd.equals(requestData.get("activity"))) {
			ChangePwdActivity.go(context);
			if (callBack != null) {
				callBack.onResponse(null);
			}
		} else {
			dataError(callBack);
		}
	}
}
