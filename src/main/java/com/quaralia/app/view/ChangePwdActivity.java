/*
 * Lets the user change their password. The navigation bar gets a cancel button that closes the
 * screen and a save button that checks three trimmed fields and sends the old and new passwords
 * through PluginRouter. On success a dialog that cannot be dismissed offers only a button that
 * logs the user out. On failure an error toast appears and the form stays open.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.dialog.EpointPasswordDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdActivity extends FrmBaseActivity implements IBaseView {

	@BindView(R.id.et_oldpwd)
	EditText etOldPwd;
	@BindView(R.id.et_newpwd)
	EditText etNewPwd;
	@BindView(R.id.et_confirmnewpwd)
	EditText etConfirmNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.wpl_changedpwd_activity);
		setTitle(getString(R.string.pwd_change_title));

		initView();
	}

	@Override
	public void initView() {
		// Replaces the back arrow with a text cancel button on the left and a save button as the
		// first right-hand text.
		pageControl.getNbBar().hideNbBack();
		getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
		getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
		getNbViewHolder().nbRightTvs[0].setText(getString(R.string.save));
		getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
	}

	@Override
	public void onNbLeft(View v) {
		super.onNbLeft(v);
		// Cancelling finishes the screen without sending anything.
		finish();
	}

	/**
	 * Every right-hand index triggers saving; initView makes only index 0 visible.
	 */
	@Override
	public void onNbRight(View v, int index) {
		super.onNbRight(v, index);
		// Values are trimmed, so leading or trailing spaces are never checked or sent.
		String oldpwd = etOldPwd.getText().toString().trim();
		String newpwd = etNewPwd.getText().toString().trim();
		String confirmnew = etConfirmNewPwd.getText().toString().trim();
		// Checks run in order and stop at the first failure, and each empty field gets focus with
		// the cursor at its end. Example: old "a1", new "b2", confirm "b2" passes every check,
		// while old, new and confirm all "a1" fails only the last check.
		if (TextUtils.isEmpty(oldpwd)) {
			toast(getString(R.string.pwd_input_old));
			etOldPwd.requestFocus();
			etOldPwd.setSelection(etOldPwd.getText().length());
		} else if (TextUtils.isEmpty(newpwd)) {
			toast(getString(R.string.pwd_input_new));
			etNewPwd.requestFocus();
			etNewPwd.setSelection(etNewPwd.getText().length());
		} else if (TextUtils.isEmpty(confirmnew)) {
			toast(getString(R.string.pwd_confirm_new));
			etConfirmNewPwd.requestFocus();
			etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
		} else if (!TextUtils.equals(newpwd, confirmnew)) {
			toast(getString(R.string.pwd_notsame_error));
		} else if (TextUtils.equals(newpwd, oldpwd)) {
			toast(getString(R.string.pwd_same_error));
		} else {
			// Both callbacks hide this indicator.
			showLoading();
			Map<String, String> map = new HashMap<>();
			map.put("method", "editPersonalPwd");
			map.put("oldpwd", oldpwd);
			map.put("newpwd", newpwd);
			PluginRouter.getInstance().route(getContext(), "contact.provider.serverOperation", map, new SimpleCallBack<JsonObject>() {
				@Override
				public void onResponse(JsonObject result) {
					hideLoading();
					EpointPasswordDialog.Builder builder = new EpointPasswordDialog.Builder(getContext());
					// Not cancelable, so the only way out is the button, which logs the user out.
					builder.setCancelable(false);
					builder.setImage(R.mipmap.img_modify_success_pic);
					builder.setTitle(getString(R.string.pwd_change_success));
					builder.setMessage(getString(R.string.pwd_relogin));
					builder.setPositiveButton(getString(R.string.pwd_change_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppUtil.getApplication().quitLogin(getContext());
						}
					});
					builder.create().show();
				}

				@Override
				public void onFailure(int ret, @Nullable String errMsg, @Nullable JsonObject p) {
					hideLoading();
					// Falls back to a generic failure message when no error text is returned.
					pageControl.toast(TextUtils.isEmpty(errMsg) ? getString(R.string.pwd_change_fail) : errMsg);
				}
			});
		}
	}

	public static void go(Context context) {
		Intent intent = new Intent(context, ChangePwdActivity.class);
		context.startActivity(intent);
	}
}
