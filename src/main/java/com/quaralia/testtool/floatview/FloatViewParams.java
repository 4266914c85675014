package com.quaralia.testtool.floatview;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗的位置和大小。x 为 Integer.MAX_VALUE 时靠右，Integer.MIN_VALUE 时靠左；y 同理靠下、靠上
 */
public class FloatViewParams extends WindowManager.LayoutParams {
    /** 移动超过这个距离（像素）才算拖动，否则算点击 */
    public int threshold;
    public int minWidth, minHeight;

    @SuppressWarnings("deprecation")
    public FloatViewParams(int[] screen, int w, int h, int xpos, int ypos, int minWidth, int minHeight) {
        super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                FLAG_NOT_FOCUSABLE | FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        gravity = Gravity.TOP | Gravity.LEFT;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        threshold = Math.max(10, w / 10);
        x = edge(xpos, screen[0] - w);
        y = edge(ypos, screen[1] - h);
    }

    private static int edge(int pos, int max) {
        if (pos == Integer.MAX_VALUE) {
            return max;
        }
        if (pos == Integer.MIN_VALUE) {
            return 0;
        }
        return pos;
    }
}
