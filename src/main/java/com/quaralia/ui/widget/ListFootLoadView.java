/*
 * Footer row for a list that shows a spinning loading image next to a grey label. The constructor
 * builds everything: a full-width row 45 dp high, a 25 dp square image running
 * frm_loading_animation, and a 15 sp label holding the loading string, set 10 dp to the right of
 * the image.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.R;

/**
 * 加载更多布局
 *
 */
public class ListFootLoadView extends LinearLayout {

    /**
     * Sizes are in dp and go through DensityUtil.dip2px before use.
     */
    private int height = 45;

    private int dialogWidth = 25;

    private int defaultColor = Color.GRAY;

    private String message;

    public ListFootLoadView(Context context) {
        super(context);
        this.message = context.getString(R.string.loading);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        // The row uses AbsListView.LayoutParams, the type an AbsListView parent expects for its
        // children.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                context, height));
        setLayoutParams(layoutParams);
        ImageView iv = new ImageView(context);
        LayoutParams layoutParams2 = new LayoutParams(DensityUtil.dip2px(context, dialogWidth),
                DensityUtil.dip2px(context, dialogWidth));
        iv.setLayoutParams(layoutParams2);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation);
        iv.startAnimation(animation);
        iv.setImageResource(R.mipmap.img_loading_footer);
        // The colour filter tints the image the same grey as the label.
        iv.setColorFilter(defaultColor);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(defaultColor);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
        tv.setLayoutParams(layoutParams3);
        tv.setText(message);
        addView(iv);
        addView(tv);
    }

    /**
     * Updates only the field; the label text was copied from it in the constructor.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
