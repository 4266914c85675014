/*
 * Handles a router call that opens one of several app screens. The screen is chosen by the
 * case-insensitive "method" parameter, and each screen's arguments are read from lowercase keys in
 * the same map. Each branch that launches a screen reports success with a null response. Unknown
 * methods, a contact call with neither id, and a non-Activity context on the two result-returning
 * branches go to dataError.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

public class OpenNewPageAction extends PluginAction {
	public static final String GoDownloadFile = "goDownloadFile";
	public static final String GoContactDetail = "goContactDetail";
	public static final String GoShowDownloadFile = "goShowDownloadFile";
	public static final String GoSelectDownloadFile = "goSelectDownloadFile";
	public static final String GoSelectPerson = "goSelectPerson";

	/**
	 * All parameters are read up front; an absent key just yields null, and each branch uses only
	 * the keys it needs.
	 */
	@Override public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
		if (!checkNotNull(params, callBack)) {return;}
		String method = params.get("method");
		String userGuid = params.get("userguid");
		String sequenceId = params.get("sequenceid");
		String url = params.get("url");
		String fileName = params.get("filename");
		String type = params.get("type");
		String redownload = params.get("redownload");
		String autoOpen = params.get("autoopen");
		String autoStart = params.get("autostart");
		String requestCode = params.get("requestcode");
		String isSingle = params.get("issingle");
		String selectedUsers = params.get("selectedusers");
		String unableselectusers = params.get("unableselectusers");
		String path = params.get("path");
		String title = params.get("title");
		if (GoDownloadFile.equalsIgnoreCase(method)) {
			if (checkNotNull(url, callBack)) {
				// Each flag is true only for the exact string "1"; for example redownload="true"
				// or an absent autoopen counts as false.
				DownloadActivity.go(context, url, fileName, type, "1".equals(redownload), "1".equals(autoOpen), "1".equals(autoStart));
				if (callBack != null) {
					callBack.onResponse(null);
				}
			}
		} else if (GoContactDetail.equalsIgnoreCase(method)) {
			// At least one of userguid or sequenceid is required; either one alone is enough to
			// open the contact.
			if (userGuid == null && sequenceId == null) {
				dataError(callBack);
			} else {
				ContactDetailActivity.go(context, userGuid, sequenceId);
				if (callBack != null) {
					callBack.onResponse(null);
				}
			}
		} else if (GoShowDownloadFile.equalsIgnoreCase(method)) {
			FileManageActivity.go(context, path, title);
			if (callBack != null) {
				callBack.onResponse(null);
			}
		} else if (GoSelectDownloadFile.equalsIgnoreCase(method) && context instanceof Activity) {
			FileManageActivity.go(((Activity) context), StringUtil.parse2int(requestCode, 0));
			if (callBack != null) {
				callBack.onResponse(null);
			}
		} else if (GoSelectPerson.equalsIgnoreCase(method) && context instanceof Activity) {
			// issingle is true only for "1"; selectedusers and unableselectusers are handed over
			// as the raw strings from the map.
			ChoosePersonActivity.go(((Activity) context), TextUtils.equals("1", isSingle), selectedUsers, unableselectusers, StringUtil.parse2int(requestCode, 0));
			if (callBack != null) {
				callBack.onResponse(null);
			}
		} else {
			dataError(callBack);
		}
	}
}
