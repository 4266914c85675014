package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quaralia.ui.R;

/**
 * 未读数角标: 圆角底色上的白字
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setDefaultBackgroundColor();
    }

    /**
     * 默认红底
     */
    public void setDefaultBackgroundColor() {
        setBadgeColor(R.color.red_warning);
    }

    /**
     * 灰底(如免打扰的会话)
     */
    public void setGreyBackgroundColor() {
        setBadgeColor(R.color.grey_a5a5a5);
    }

    private void setBadgeColor(int colorRes) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getContext(), colorRes));
        bg.setCornerRadius(getResources().getDimension(R.dimen.frm_badge_radius));
        setBackground(bg);
    }
}
