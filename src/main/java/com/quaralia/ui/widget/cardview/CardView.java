/*
 * A card-shaped LinearLayout inflates a fixed layout into itself and then caches its parts: a
 * title bar with icon, button and tip badge, up to three action buttons, a content frame and the
 * scroll view around it. The constructor chain ends in initView, which must finish before any
 * other method runs, because every method uses the fields it fills. Showing or hiding either bar
 * also resets the content frame's top or bottom padding. Content is added either as a view or as a
 * fragment placed in the frame by its id, and the scroll view's height comes from the requested
 * height, with a minimum of one height unit.
 */
package com.quaralia.ui.widget.cardview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.ObservableScrollView;
import com.quaralia.ui.widget.popmenu.FrmPopMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CardView extends LinearLayout implements ICardView {
    /**
     * Counter shared by every CardView; each instance increments it and uses the new value as its
     * content frame's id, so a fragment transaction can target that card's frame. It starts at 0,
     * so the first card's frame gets id 1.
     */
    public static int CONTAINER_ID;

    public RelativeLayout rlNavigator;
    public TextView nvBtn;
    public LinearLayout nvTipBg;
    public ImageView nvIcon;
    public TextView nvTitle;
    public TextView nvTip;

    public LinearLayout llAction;
    /**
     * Three slots, one per button in the layout; addActionBtns ignores labels past index 2.
     */
    public LinearLayout[] llBtns = new LinearLayout[3];
    public TextView[] tvBtns = new TextView[3];
    public ImageView ivOverturnBtn;

    private int contentPadding;

    public FrameLayout flContent;
    public ObservableScrollView svContent;
    /**
     * Base and minimum unit for content heights in pixels, computed by DensityUtil.dip2px from 50
     * and this view's context. Field initializers run after the super constructor has set the
     * context.
     */
    public int contentHeightUnit = DensityUtil.dip2px(getContext(), 50);//卡片高度基本单位

    public CardView(final Context context) {
        this(context, null);
    }

    public CardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read before initView so the hide methods can use it as replacement padding.
        this.contentPadding = context.getResources().getDimensionPixelSize(R.dimen.frm_card_radius);
        initView();
    }


    /**
     * setLayout must come first, since each lookup below searches the children it inflates. The
     * content frame is found by tag, then given a fresh id. The tags 0 to 2 on the button texts
     * are the indexes the click handler reports.
     */
    public void initView() {
        setLayout();
        rlNavigator = (RelativeLayout) findViewById(R.id.rl_nv);
        nvIcon = (ImageView) findViewById(R.id.iv_nv_icon);
        nvTitle = (TextView) findViewById(R.id.tv_nv_title);
        nvBtn = (TextView) findViewById(R.id.tv_nv_btn);
        nvTipBg = (LinearLayout) findViewById(R.id.ll_nv_tip);
        nvTip = (TextView) findViewById(R.id.tv_nv_tip);

        flContent = (FrameLayout) findViewWithTag("fl_content");
        flContent.setId(++CONTAINER_ID);
        llAction = (LinearLayout) findViewById(R.id.ll_action);
        llBtns[0] = (LinearLayout) findViewById(R.id.ll_btn1);
        llBtns[1] = (LinearLayout) findViewById(R.id.ll_btn2);
        llBtns[2] = (LinearLayout) findViewById(R.id.ll_btn3);
        tvBtns[0] = (TextView) findViewById(R.id.tv_btn1);
        tvBtns[0].setTag(0);
        tvBtns[1] = (TextView) findViewById(R.id.tv_btn2);
        tvBtns[1].setTag(1);
        tvBtns[2] = (TextView) findViewById(R.id.tv_btn3);
        tvBtns[2].setTag(2);
        ivOverturnBtn = (ImageView) findViewById(R.id.iv_overturn_btn);

        svContent = (ObservableScrollView) findViewById(R.id.sv_content);
    }

    // 加载卡片布局
    public void setLayout() {
        // Passing this as root attaches the inflated layout as a child of the card.
        LayoutInflater.from(getContext()).inflate(R.layout.frm_card_flat_view, this);
    }

    /**
     * 展示卡片
     */
    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hihe() {
        setVisibility(View.GONE);
    }

    @Override
    public void showTitleBar() {
        rlNavigator.setVisibility(View.VISIBLE);
        // Left and right padding are always forced to 0 here and in the other three bar methods.
        flContent.setPadding(0, 0, 0, flContent.getPaddingBottom());
    }

    @Override
    public void hideTitleBar() {
        rlNavigator.setVisibility(View.GONE);
        // With the title bar gone, the card radius becomes the frame's top padding.
        flContent.setPadding(0, contentPadding, 0, flContent.getPaddingBottom());
    }

    @Override
    public void showActionBar() {
        llAction.setVisibility(View.VISIBLE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, 0);
    }

    @Override
    public void hideActionBar() {
        llAction.setVisibility(View.GONE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, contentPadding);
    }

    @Override
    public void setTitle(String title, int res) {
        showTitleBar();
        nvTitle.setText(title);
        // A value of 0 or below leaves the icon's image and visibility as they were.
        if (res > 0) {
            nvIcon.setImageResource(res);
            nvIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(String title, String img) {
        showTitleBar();
        nvTitle.setText(title);
        // A null or empty URL leaves the icon unchanged, as the resource version does for 0 or
        // below.
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.getInstance().displayImage(img, nvIcon, AppUtil.getImageLoaderOptions(0));
            nvIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addTitleBtn(String text, OnClickListener listener) {
        nvBtn.setVisibility(View.VISIBLE);
        nvBtn.setText(text);
        nvBtn.setOnClickListener(listener);
    }

    @Override
    public void addActionBtns(String[] btnId, final ActionBtnClickListener listener) {
        // A null array does nothing, while an empty array shows the action bar with no new
        // buttons. Buttons not covered by the array keep their earlier state.
        if (btnId != null) {
            showActionBar();
            for (int i = 0; i < btnId.length; i++) {
                // With five labels, only the first three are shown and the rest are dropped.
                if (i < 3) {
                    llBtns[i].setVisibility(View.VISIBLE);
                    tvBtns[i].setText(btnId[i]);
                    tvBtns[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The index comes from the tag set in initView and is unboxed by
                                // the cast. A null listener makes clicks do nothing.
                                listener.onBtnClickListener(v, (int) v.getTag());
                            }
                        }
                    });
                }
            }
        }
    }

    public interface ActionBtnClickListener {
        void onBtnClickListener(View v, int index);
    }

    @Override
    public void showTip(String tip) {
        nvTipBg.setVisibility(View.VISIBLE);
        nvTip.setText(tip);
    }

    @Override
    public void hideTip() {
        nvTipBg.setVisibility(View.GONE);
    }


    //region 卡片内容

    @Override
    public FrameLayout getContentContainer() {
        return flContent;
    }

    @Override
    public void addContent(View content, int height) {
        if (flContent != null) {
            flContent.removeAllViews();
        }
        //高度必须为单位最小值
        if ((height >= 0 && height < contentHeightUnit) || height < -2) {
            height = contentHeightUnit;
            Log.e(getClass().getName(), "卡片高度设置不能低于最小单位：" + contentHeightUnit);
        }

        // With null content, the frame is still emptied, but the height is not applied.
        if (content != null) {
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            flContent.addView(content);
        }
    }

    @Override
    public void addContent(AppCompatActivity activity, Fragment content, int height, String tag) {
        if (flContent != null) {
            flContent.removeAllViews();
        }
        //高度必须为单位最小值
        if ((height >= 0 && height < contentHeightUnit) || height < -2) {
            height = contentHeightUnit;
            Log.e(getClass().getName(), "卡片高度设置不能低于最小单位：" + contentHeightUnit);
        }

        if (activity != null && content != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            // The fragment lands in this card's frame through the id from initView.
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            ft.add(flContent.getId(), content, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void addContent(AppCompatActivity activity, Fragment content, int minHeight, int maxHeight, String tag) {
        // WRAP_CONTENT passes the height check, so the scroll view wraps the fragment, and
        // minHeight, in pixels, sets its floor.
        addContent(activity, content, LayoutParams.WRAP_CONTENT, tag);
        svContent.setMinimumHeight(minHeight);
    }

    @Override
    public void setContentHeightByUnit(float unit) {
        // Here the height is not clamped; 1.5 units at 100px gives 150, and the int cast drops any
        // fraction.
        svContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (contentHeightUnit * unit)));
    }

    /**
     * Only returns pixels for whole units; the layout is not changed.
     */
    public int getHeightByUnit(int unit) {
        return contentHeightUnit * unit;
    }

    @Override
    public void showPopMenu(FrmPopMenu menu) {

    }


    //endregion
}
