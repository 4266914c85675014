/*
 * Shows a modal agreement dialog in a WebView, sized to four fifths of the host activity's
 * display. The text comes from the secret_url config value when that value is not the empty
 * string, and from the bundled secret.html asset otherwise. Confirming writes "1" under the
 * secretagree config key. Declining writes "0" and finishes the host activity, so the context
 * passed in must be an Activity.
 */
package com.quaralia.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.app.R;
import com.quaralia.core.db.FrmDbUtil;

/**
 * 保密协议dialog
 */
public class SecretDialog extends Dialog {
    private Context context;

    public SecretDialog(@NonNull Context context) {
        super(context, R.style.SecretDialog);
        // Kept because onCreate casts it to Activity, both to read the display size and so the
        // cancel button can finish it.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.ztb_secretdialog);
        Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogWindowAttr = getWindow().getAttributes();
        // Example: a 1080 by 1920 display gives an 864 by 1536 window; the multiplication happens
        // before the integer division.
        dialogWindowAttr.width = currentDisplay.getWidth() * 4 / 5;
        dialogWindowAttr.height = currentDisplay.getHeight() * 4 / 5;
        getWindow().setAttributes(dialogWindowAttr);
        // Both are turned off so the dialog can only be left through one of its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WebView secretWebview = (WebView) findViewById(R.id.wv_secret);
        if(!"".equals(FrmDbUtil.getConfigValue("secret_url"))){
            secretWebview.loadUrl(FrmDbUtil.getConfigValue("secret_url"));
        } else {
            secretWebview.loadUrl("file:///android_asset/secret.html");
        }
        ((Button) findViewById(R.id.bt_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FrmDbUtil.setConfigValue("secretagree", "1");
            }
        });
        ((Button) findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FrmDbUtil.setConfigValue("secretagree", "0");
                ((Activity) context).finish();
            }
        });
    }
}
