/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
    }
}
