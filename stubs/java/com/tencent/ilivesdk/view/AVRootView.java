/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The video render area: a frame holding one plain view per video slot; it renders nothing. */
public class AVRootView extends FrameLayout {
    public static final int MAX_VIEW = 4;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < MAX_VIEW; i++) {
            View slot = new View(context);
            slot.setVisibility(GONE);
            addView(slot);
        }
    }

    public View getViewByIndex(int index) {
        return getChildAt(index);
    }

    public void setLocalFullScreen(boolean full) {
    }

    public void setGravity(int gravity) {
    }

    public void setSubMarginX(int px) {
    }

    public void setSubMarginY(int px) {
    }

    public void setSubPadding(int px) {
    }

    public void setSubWidth(int px) {
    }

    public void setSubHeight(int px) {
    }
}
