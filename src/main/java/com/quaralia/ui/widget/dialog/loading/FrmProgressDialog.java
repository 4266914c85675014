/*
 * Displays a progress dialog with a bar, a "current/total" label suffixed with M, a percent label,
 * a message and an optional spinning icon. Setters called before onCreate only cache their values
 * in fields (mMessage, icon, mMax, mProgressVal), and onCreate replays them once the views exist.
 * Visible changes go through onProgressChanged, which posts a message to a Handler that rebuilds
 * both labels from the bar's progress and max plus the total passed to setProgress. Progress goes
 * straight to the bar only between onStart and onStop, as tracked by mHasStarted.
 */
package com.quaralia.ui.widget.dialog.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.ui.R;

import java.text.NumberFormat;

public class FrmProgressDialog extends AlertDialog {


    public interface OnOkAndCancelListener {
        void onCancel(View v);
    }

    private ProgressBar mProgress;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    private ImageView mProgressImage;
    private TextView mProgressMessage;
    private Handler mViewUpdateHandler;
    private NumberFormat mProgressPercentFormat;
    private String mProgressNumberFormat;
    private boolean mHasStarted;
    private int mProgressVal;
    private CharSequence mMessage;
    private int mMax;

    public OnOkAndCancelListener mOnOkAndCancelListener;
    private int icon = 0;
    /**
     * Overall size shown in the number label; setProgress ignores a total of 0, so the previous
     * value, initially 0, is kept.
     */
    private double total;


    public FrmProgressDialog(Context context) {
        super(context);
        initFormats();
    }


    private void initFormats() {
        // Two floats with two decimals each, e.g. 1.5 and 3.0 give "1.50M/3.00M".
        mProgressNumberFormat = "%1.2fM/%2.2fM";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_progress_dialog);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        mProgressMessage = (TextView) findViewById(R.id.progress_message);
        mProgressImage = (ImageView) findViewById(R.id.progress_image);
        // Created here, so onProgressChanged must not run before onCreate; each message recomputes
        // both labels from the bar, not from the message contents.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Fraction done, e.g. progress 50 of max 100 gives 0.5; with total 3.0 progressVal
                // is 1.5, and after replaceFirst the string is "<font ...>1.50</>M/3.00M".
                double progress = (double) mProgress.getProgress() / mProgress.getMax();
                double max = total;
                double progressVal = max * progress;
                // 构造radio文本显示
                if (mProgressNumberFormat != null) {
                    String format = "<font color='#3c80e6'>" + String.format(mProgressNumberFormat,
                            progressVal, max).replaceFirst("M", "</>M");
                    mProgressNumber.setText(Html.fromHtml(format));
                } else {
                    mProgressNumber.setText("");
                }
                // 构造百分比文本显示
                if (mProgressPercentFormat != null) {
                    // The percent instance has no fraction digits, so 0.5 formats as "50%" in a
                    // locale such as English, and "</>" is then inserted before the first '%'.
                    SpannableString tmp = new SpannableString(mProgressPercentFormat.format(progress));
                    // 粗体
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String percent_format = "<font color='#3c80e6'>" + tmp.toString().replaceFirst("%", "</>%");
                    mProgressPercent.setText(Html.fromHtml(percent_format));
                } else {
                    mProgressPercent.setText("");
                }
            }
        };

        // Draws the labels once for the initial state even when no progress was set.
        onProgressChanged();
        if (mMessage != null) {
            setMessage(mMessage);
        }
        if (icon != 0) {
            setIcon(icon);
        }
        // Replays a cached max; 0 or a negative value means none was set.
        if (mMax > 0) {
            setMax(mMax);
        }
        // The cached value goes straight to the bar, since mHasStarted is still false here.
        if (mProgressVal > 0) {
            mProgress.setProgress(mProgressVal);
            onProgressChanged();
        }
    }

    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }

    /**
     * Falls back to the cached value until the views exist.
     */
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    @Override
    public void setIcon(@DrawableRes int resId) {
        if (mProgressImage != null) {
            mProgressImage.setImageResource(resId);
        }
        this.icon = resId;
    }


    /**
     * Before onCreate the value is only cached; afterwards an unchanged max also lands in the
     * cache branch and triggers no redraw.
     */
    public void setMax(int max) {
        if (mProgress != null && max != mProgress.getMax()) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Has no effect unless the dialog is showing and its views are bound; a fresh animation is
     * loaded on each call.
     */
    public void startAnimation() {
        if (isShowing()) {
            if (mProgressImage != null) {
                Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
                mProgressImage.startAnimation(operatingAnim);
            }
        }
    }

    /**
     * Unlike the other setters, this value is not cached, so a call made before onCreate is
     * dropped.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        }
    }

    /**
     * value is in bar units, out of getMax(), while total only scales the M label.
     */
    public void setProgress(int value, double total) {
        if (total != 0) {
            this.total = total;
        }

        if (mHasStarted) {
            // 7.0以下不支持带动画的进度设置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgress.setProgress(value, true);
            } else {
                mProgress.setProgress(value);
            }
            onProgressChanged();
        } else {
            // Kept until onCreate applies it in its last step.
            mProgressVal = value;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        } else {
            mMessage = message;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on setProgress writes to the bar directly.
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }


    public void setOnOkAndCancelListener(OnOkAndCancelListener onOkAndCancelListener) {
        mOnOkAndCancelListener = onOkAndCancelListener;
    }
}
