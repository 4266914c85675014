/*
 * Shows a device chat page with a watermark and no navigation bar. Tapping the computer entry asks
 * another module, through PluginRouter, to open a chat using the current user's own sequence id
 * and display name. Only failures are handled, by showing the returned error text.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备聊天页
 */
public class ChatDeviceFragment extends FrmBaseFragment implements IBaseView {

	public static ChatDeviceFragment newInstance() {
		ChatDeviceFragment fragment = new ChatDeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pageStyle", -1);// 隐藏导航栏
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.wpl_chatdevice_fragment);
		initView();
	}

	@Override
	public void initView() {
		pageControl.showWaterMark();
	}

	@OnClick(R.id.ll_computer)
	public void clickComputer() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "goChatting");
		// Both the id and the name come from the logged-in user's info, so the routed page is
		// opened for the user's own account.
		map.put("sequenceid", CommonInfo.getInstance().getUserInfo().optString("sequenceid"));
		map.put("name", CommonInfo.getInstance().getUserInfo().optString("displayname"));
		map.put("usertype", "7");
		PluginRouter.getInstance().route(getContext(), "qim.provider.openNewPage", map, new SimpleCallBack<JsonObject>() {
			@Override
			public void onResponse(JsonObject result) {

			}

			@Override
			public void onFailure(int ret, @Nullable String errMsg, @Nullable JsonObject p) {
				// The error text is shown as given.
				toast(errMsg);
			}
		});
	}
}
