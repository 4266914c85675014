/*
 * Shows the crash details passed in through the launching Intent in a dialog, logs them and sends
 * them to the server. onCreate runs the steps in a fixed order: a transparent content view, then
 * the report text in errorInfo, then the dialog and the upload, both of which read that text.
 */
package com.quaralia.app.crash;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public final class CrashActivity extends Activity {
    /**
     * Report text built once in initData and shared by the dialog buttons and the upload.
     */
    private String errorInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        showDialog();
        uploadError();
    }

    private void showDialog() {
        // The message TextView is looked up on the dialog returned by show(), because the dialog's
        // views are only built once it is shown.
        View textView = new AlertDialog.Builder(this).setTitle(R.string.error_message).setMessage(errorInfo).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CrashActivity.this.finish();
            }
        }).setNeutralButton(R.string.copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons end the activity, so copying the report also closes the crash
                // screen.
                RuntimeUtil.clipboard(CrashActivity.this, errorInfo);
                CrashActivity.this.finish();
            }
        }).show().findViewById(android.R.id.message);
        if (textView != null) {
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    private void initView() {
        RelativeLayout rlLayout = new RelativeLayout(this);
        rlLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(rlLayout);
    }

    private void initData() {
        // If the "extra_errors" extra is absent, getStringExtra returns null and string
        // concatenation writes the text "null" under the stack trace header.
        errorInfo = "Build version: " + RuntimeUtil.getVersionName(this) + " " + "\nCurrent date: " + DateUtil.getCurrentTime() + " " + "\nDevice: " + DeviceUtil.getDeviceInfo() + " " + "\n " + "\nStack trace:  " + "\n" + getIntent().getStringExtra("extra_errors");
        Log.e("crash", errorInfo);
    }

    private void uploadError() {
        Call<ResponseBody> call = EmpApiCall.uploaderrorlog(errorInfo);
        // A null Call means no upload request was built, so nothing is sent.
        if (call != null) {
            // Token auto-refresh is turned off for this request.
            new SimpleRequest(this, call).setAutoRefreshToken(false).call();
        }
    }
}
