package com.quaralia.ui.baseactivity.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 顶部导航栏(nb)控制接口
 */
public interface INbControl {

    ViewHolder getViewHolder();

    void hide();

    void show();

    void hideNbBack();

    void showNbBack();

    void hideLine();

    void setTheme(ThemeBean theme);

    /**
     * 设置标题和副标题, 副标题为空时隐藏
     */
    void setNbTitle(String title, String subTitle);

    /**
     * 标题是否可点击, 可点击时在标题右侧显示 arrowRes 箭头
     */
    void setTitleClickable(boolean clickable, int arrowRes);

    /**
     * 用自定义视图替换标题
     */
    void addNbCustomTitleView(View view);

    /**
     * 搜索条件, 没有条件按钮的导航栏返回 ""
     */
    String getCondition();

    /**
     * 导航栏点击回调
     */
    interface INbOnClick {
        void onNbBack();

        void onNbLeft(View v);

        void onNbRight(View v, int index);

        void onNbTitle(View v);

        void onNbSearch(String keyWord);

        void onNbSearchClear();
    }

    /**
     * 导航栏控件, 样式中没有的控件为 null
     */
    class ViewHolder {
        public View nbRoot;
        public View line;
        public ImageView nbBack;
        public DrawableText nbLeftTv1;
        public TextView nbLeftTv2;
        public ImageView nbLeftIv2;
        public NbImageView[] nbRightIvs;
        public NbTextView[] nbRightTvs;
        public View titleParent;
        public TextView nbTitle;
        public TextView nbSubTitle;
        public ImageView ivTitleArrow;
        public ViewGroup nbCustomTitleLayout;
    }
}
