/*
 * Builds a centered dialog with a frame-animated spinner and an optional message, all set up in
 * the constructor. The three shorter constructors delegate to the full one with the shared default
 * style and no message; the first two also make it cancelable with no cancel listener. The spinner
 * animation is started whenever window focus changes.
 */
package com.quaralia.ui.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 旋转的progress
 */

public class ProgressHUD extends Dialog {

    private static int defaultTheme = R.style.ProgressHUD;

    /**
     * @param context      context
     * @param theme        the theme used for this ProgressHUD
     * @param message      the message that is displayed below indeterminate progressbar
     * @param cancelable   ProgressHUD's cancelable flag
     * @param cancelListener the callback used when the dialog is canceled.
     */
    public ProgressHUD(Context context, int theme, CharSequence message,
                        boolean cancelable, OnCancelListener cancelListener) {
        super(context, theme);
        setContentView(R.layout.frm_progress_hud);
        TextView txtMessage = (TextView) findViewById(R.id.message);
        // A null or empty message hides the text view entirely rather than leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(message);
        }
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
    }

    public ProgressHUD(Context context) {
        this(context, defaultTheme, null, true, null);
    }

    public ProgressHUD(Context context, int theme) {
        this(context, theme, null, true, null);
    }

    public ProgressHUD(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context, defaultTheme, null, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        if (null == imageView) {
            return;
        }
        // The spinner's background must be an AnimationDrawable or this cast throws; start() runs
        // on each focus change, whether focus is gained or lost.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();

        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // An empty message is ignored, so this never hides a message already shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        TextView txtMessage = (TextView) findViewById(R.id.message);
        txtMessage.setVisibility(View.VISIBLE);
        txtMessage.setText(message);
        txtMessage.invalidate();
    }

}
