/*
 * Shows the about screen: a version label, a row that starts an update check through a lazily
 * created UpdateApp, and an icon that opens ConfigActivity after ten quick taps. The tap count is
 * shared between showDebug, which increments it, and the handler, which sets it back to zero once
 * a second passes without a tap.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

/**
 * 关于工程
 */
public class AboutActivity extends FrmBaseActivity {

	@BindView(R.id.tv_version)
	TextView tvVersion;

	private int clickCount = 0;

	private UpdateApp updateApp;
	/**
	 * Any message zeroes the count; showDebug posts message 0 one second after each tap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clickCount = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.wpl_about_activity);
		setTitle(getString(R.string.about_title));

		tvVersion.setText("V1.0.0");

	}

	@OnClick(R.id.rl_update)
	public void checkUpdate() {
		// Created on the first click and reused, so later clicks see the same waiting state.
		if (updateApp == null) {
			updateApp = new UpdateApp(pageControl);
		}
		// While an update is already waiting, the click does nothing and no loading indicator
		// appears.
		if (!updateApp.isWaitingUpdate()) {
			showLoading(getString(R.string.about_checkupdate));
			updateApp.checkUpdate(new SimpleCallBack<UpdateBean>() {
				@Override
				public void onResponse(UpdateBean updateBean) {
					hideLoading();
					updateApp.updateOrNot();
				}

				@Override
				public void onFailure(int ret, @Nullable String errMsg, @Nullable JsonObject p) {
					hideLoading();
					pageControl.toast(errMsg);
				}
			});
		}
	}

	@OnClick(R.id.iv_icon)
	public void showDebug() {
		// 重置计数
		handler.removeMessages(0);
		// Dropping the pending reset and posting a new one keeps the count alive only while taps
		// come less than one second apart.
		handler.sendEmptyMessageDelayed(0, 1000);
		// The count is checked before it is incremented, so the tenth tap opens ConfigActivity:
		// taps 1 to 9 see 0 to 8, and tap 10 sees 9. Later taps see 10 or more and do not reopen
		// it until a one-second pause resets the count.
		if (clickCount == 9) {
			ConfigActivity.go(getContext());
		}
		clickCount++;
	}

	public static void go(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
}
