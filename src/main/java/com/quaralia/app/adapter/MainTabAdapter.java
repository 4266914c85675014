package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.core.util.device.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部标签栏：每页一个图标加标题，可显示角标
 */
public class MainTabAdapter {

    public interface OnClickTabListener {
        void OnClickTab(int index);
    }

    private Context context;
    private int selectedColor = Color.BLUE;
    private int normalColor = Color.GRAY;
    private List<MainPageBean> pageList;
    private List<ImageView> icons = new ArrayList<>();
    private List<TextView> titles = new ArrayList<>();
    private List<TextView> tips = new ArrayList<>();
    private int selection = -1;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * 选中时的文字颜色
     */
    public void initColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void addBottomTab(LinearLayout parent, List<MainPageBean> pageList, final OnClickTabListener listener) {
        this.pageList = pageList;
        parent.removeAllViews();
        icons.clear();
        titles.clear();
        tips.clear();
        for (int i = 0; i < pageList.size(); i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(context);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            int size = dp(24);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(pageList.get(i).title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            item.addView(title);
            tab.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TextView tip = new TextView(context);
            tip.setTextColor(Color.WHITE);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tip.setGravity(Gravity.CENTER);
            tip.setMinWidth(dp(16));
            tip.setPadding(dp(3), 0, dp(3), 0);
            GradientDrawable tipBg = new GradientDrawable();
            tipBg.setColor(Color.RED);
            tipBg.setCornerRadius(dp(8));
            tip.setBackground(tipBg);
            tip.setVisibility(View.GONE);
            FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tipParams.leftMargin = dp(18);
            tipParams.topMargin = dp(2);
            tab.addView(tip, tipParams);

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClickTab(index);
                    }
                }
            });
            parent.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            titles.add(title);
            tips.add(tip);
            showTab(i, false);
        }
    }

    /**
     * 高亮第 index 个标签
     */
    public void setSelection(int index) {
        if (index < 0 || index >= titles.size()) {
            return;
        }
        if (selection >= 0 && selection < titles.size()) {
            showTab(selection, false);
        }
        selection = index;
        showTab(index, true);
    }

    /**
     * 角标：数字大于 0 或非空文字时显示
     */
    public void setTips(int index, Object obj) {
        if (index < 0 || index >= tips.size()) {
            return;
        }
        TextView tip = tips.get(index);
        String text = obj == null ? "" : obj.toString();
        if (obj instanceof Number) {
            int count = ((Number) obj).intValue();
            text = count <= 0 ? "" : (count > 99 ? "99+" : String.valueOf(count));
        }
        if (TextUtils.isEmpty(text) || "0".equals(text)) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(text);
            tip.setVisibility(View.VISIBLE);
        }
    }

    private void showTab(int index, boolean selected) {
        MainPageBean bean = pageList.get(index);
        titles.get(index).setTextColor(selected ? selectedColor : normalColor);
        int resId = selected ? bean.selectedImageId : bean.unselectedImageId;
        if (resId == 0) {
            resId = selected ? R.mipmap.img_home_selected_btn : R.mipmap.img_home_normal_btn;
        }
        String url = selected ? bean.selectedImageUrl : bean.unselectedImageUrl;
        ImageView icon = icons.get(index);
        if (TextUtils.isEmpty(url)) {
            icon.setImageResource(resId);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(resId)
                    .showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(url, icon, options);
        }
    }

    private int dp(float value) {
        return DensityUtil.dip2px(context, value);
    }
}
