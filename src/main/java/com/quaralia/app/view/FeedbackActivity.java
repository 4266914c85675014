/*
 * Screen for sending feedback text, with the back arrow replaced by Cancel on the left and Submit
 * on the right. Submit trims the text and, if it is empty, shows a toast and sends nothing.
 * Otherwise it posts the text through EmpApiCall.feedback wrapped in a SimpleRequest and shows a
 * loading indicator until either callback runs. On success it thanks the user and closes the
 * screen. On failure the screen stays open with the typed text intact.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 意见反馈页面。
 */
public class FeedbackActivity extends FrmBaseActivity implements IBaseView {

    @BindView(R.id.et_content)
    EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_feedback_activity);
        setTitle(getString(R.string.feedback_title));
        initView();
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.submit));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int pos) {
        super.onNbRight(v, pos);
        // Trimming first makes input of only spaces count as empty, so it is rejected without any
        // request.
        String info = etContent.getText().toString().trim();
        //检测空反馈
        if (TextUtils.isEmpty(info)) {
            toast(getString(R.string.feedback_is_empty));
            return;
        }

        showLoading();
        Call<ResponseBody> call = EmpApiCall.feedback(info);
        SimpleRequest request = new SimpleRequest(pageControl.getContext(), call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Loading is hidden in both callbacks, so the indicator is cleared however the
                // request ends.
                hideLoading();
                toast(getString(R.string.feedback_thanks));
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String error, @Nullable JsonObject result) {
                hideLoading();
                // A null or empty error message falls back to the generic submit-error string.
                pageControl.toast(TextUtils.isEmpty(error)?getString(R.string.toast_submit_error):error);
            }
        });
        request.call();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

}
