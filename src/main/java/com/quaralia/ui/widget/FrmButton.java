/*
 * Button that dims to 60% opacity on a press and refuses further clicks for 500 ms after each one.
 * setSaveClickListener registers the button as its own click listener and stores the caller's, so
 * onClick locks the button first and then forwards the click.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 定制的按钮控件，点击后短时间内不可重复点击。
 *
 */
public class FrmButton extends AppCompatButton implements View.OnClickListener {

    private OnClickListener listener;

    public FrmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isClickable()) {
            setAlpha(0.6f);
        }
        else {
            setAlpha(1f);
        }
        return super.onTouchEvent(event);
    }

    public void setSaveClickListener(OnClickListener l) {
        setOnClickListener(this);
        this.listener = l;
    }

    @Override
    public void onClick(final View v) {
        // An unclickable view produces no clicks from touches, and the posted runnable restores
        // clickability on the UI thread 500 ms later.
        setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
            }
        }, 500);
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
