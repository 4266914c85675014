/*
 * Image view that fades to 60% opacity under a press and ignores repeat clicks for 500 ms.
 * setSaveClickListener makes the view its own click listener and keeps the given one, which
 * onClick calls after turning clickability off.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 定制的图片控件，点击后短时间内不可重复点击。
 *
 */
public class NbImageView extends AppCompatImageView implements View.OnClickListener {

    private OnClickListener listener;

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isClickable()) {
            setAlpha(0.6f);
        }
        else {
            // Move, up and cancel events, or a press while unclickable, restore full opacity.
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
