package com.quaralia.mobileframenew.tb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the pay result that WeChat returns to this app. Only pay responses reach the JS side,
 * and only through the static callback.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Static, so it must be set before the pay request is sent. While it is null, results are
	 * dropped and the activity stays open.
	 */
	public static Callback callback = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, FrmDbUtil.getConfigValue("WX_PAY_APP_ID"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent() so it returns the latest delivery rather than the one that created
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
			JSONObject retJson = new JSONObject();
			try {
				// errCode is sent as a string, e.g. 0 becomes "0".
				retJson.put("errCode", "" + baseResp.errCode);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			callback.applySuccess(retJson);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		api.detach();
	}
}
