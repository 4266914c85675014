package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 带图标的文字控件。图标方向 dir: 1 上, 2 左, 3 右, 4 下; 宽高为 -1 时用图片原始大小。
 */
public class DrawableText extends NbTextView {
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    private boolean clickAnimation;

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, String text) {
        super(context, null);
        setText(text);
        setGravity(Gravity.CENTER);
        // 代码创建时按权重平分所在行
        setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public DrawableText(Context context, String text, int icon, int dir, int width, int height) {
        this(context, text);
        setDrawable(icon, dir, width, height);
    }

    public LinearLayout.LayoutParams getMyLayoutParams() {
        return (LinearLayout.LayoutParams) getLayoutParams();
    }

    public void setDrawable(int res, int dir) {
        setDrawable(res, dir, -1, -1);
    }

    public void setDrawable(int res, int dir, int width, int height) {
        setDrawable(res == 0 ? null : ContextCompat.getDrawable(getContext(), res), dir, width, height);
    }

    public void setDrawable(Drawable drawable, int dir, int width, int height) {
        if (drawable != null) {
            int w = width == -1 ? drawable.getIntrinsicWidth() : width;
            int h = height == -1 ? drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, w, h);
        }
        setCompoundDrawables(dir == LEFT ? drawable : null, dir == TOP ? drawable : null,
                dir == RIGHT ? drawable : null, dir == BOTTOM ? drawable : null);
    }

    /**
     * 按下时变暗
     */
    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    /**
     * 按下变暗与防重复点击取自 NbTextView; 未开启 clickAnimation 时保持原透明度
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float alpha = getAlpha();
        boolean handled = super.onTouchEvent(event);
        if (!clickAnimation) {
            setAlpha(alpha);
        }
        return handled;
    }
}
