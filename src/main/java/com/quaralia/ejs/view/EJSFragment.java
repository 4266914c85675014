/*
 * Shows one web page in a fragment, either full screen or inside a card view. newInstance stores
 * the bean in the arguments, along with a page style that an ejs_pagestyle URL parameter can
 * override, and the card overload also sets the card and its two heights as plain fields. When the
 * activity is created, the bean is read back, the nav bar is themed from URL parameters, the views
 * are wired and a WebloaderControl is made to load the page. Lifecycle, permission and result
 * callbacks and nav bar clicks are then passed to that control, most of them as events for the
 * page.
 */
package com.quaralia.ejs.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeControl;
import com.quaralia.ui.widget.cardview.ICardView;

import java.util.HashMap;
import java.util.Map;

public class EJSFragment extends FrmBaseFragment implements IEJSFragment {

    //卡片模式
    public ICardView cardView;
    //卡片模式最小高度
    private int minHeight;
    //卡片模式最大高度
    private int maxHeight;
    /**
     * Created in initView only once a web view is found; if none is found it stays null, which the
     * lifecycle callbacks check for.
     */
    private WebloaderControl control;

    private EJSWebView wv;
    private EJSBean bean;
    private ProgressBar pb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrmSearchBar searchBar;

    public static EJSFragment newInstance(EJSBean bean) {
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);

        // pageStyle 优先取 pageUrl 中的 ejs_pagestyle 参数
        int pageStyle = bean.pageStyle;
        // Example: a pageUrl ending in ?ejs_pagestyle=2 stores style 2 whatever bean.pageStyle
        // holds; with no parameter, or an empty one, the bean's own style is stored.
        Uri uri = bean.pageUrl == null ? null : Uri.parse(bean.pageUrl);
        if (uri != null) {
            String value = uri.getQueryParameter("ejs_pagestyle");
            if (!TextUtils.isEmpty(value)) {
                pageStyle = StringUtil.parse2int(value, pageStyle);
            }
        }
        b.putInt("pageStyle", pageStyle);

        EJSFragment f = new EJSFragment();
        f.setArguments(b);
        return f;
    }

    public static EJSFragment newInstance(EJSBean bean, int minHeight, int maxHeight, ICardView cardView) {
        EJSFragment fragment = newInstance(bean);
        // These fields are not put in the arguments bundle, so they live only on this instance.
        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        fragment.maxHeight = maxHeight;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.ejs_fragment);
        // initView and initNavigator both read the bean, so it must be restored from the arguments
        // before initView runs.
        bean = (EJSBean) getArguments().getSerializable("bean");

        initView();
    }

    protected void initView() {
        initNavigator();

        pb = (ProgressBar) findViewById(R.id.pb);
        // The cast is inside the try so that a missing view, or one of another type, leaves wv
        // null; the early return then skips all wiring and control stays null.
        try {
            wv = (EJSWebView) findViewById(R.id.wv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wv == null) {
            return;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh starts off until setSwipeRefreshEnable turns it on; each pull is then
        // sent to the page as the control's onSwipeRefresh event.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                control.autoCallbackEvent.onSwipeRefresh();
            }
        });

        // 添加卡片容器中
        if (cardView != null) {
            // In card mode the refresh layout is emptied and the web view is added directly into
            // llContent at minHeight, so the card opens at its minimum height; onNbRight later
            // switches it between the two heights.
            swipeRefreshLayout.removeAllViews();
            
            RelativeLayout llContent = (RelativeLayout) findViewById(R.id.llContent);
            llContent.setMinimumHeight(minHeight);

            ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
            layoutParams.height = minHeight;
            wv.setLayoutParams(layoutParams);

            llContent.addView(wv);
        }

        control = new WebloaderControl(this, bean, wv);

        // A search bar is made, and hidden, only when the nav bar is not already a search control;
        // otherwise getSearchBar returns null.
        if (pageControl != null && !(pageControl.getNbBar() instanceof NbControl_Search)) {
            searchBar = new FrmSearchBar(pageControl);
            searchBar.hideSearch();
        }

        control.loadPage();
    }

    /**
     * 获得卡片容器
     */
    @Override
    public ICardView getCardView() {
        return cardView;
    }

    /**
     * 获得 pageControl
     */
    @Override
    public IPageControl getPageControl() {
        return pageControl;
    }

    /**
     * 获得 control
     */
    @Override
    public WebloaderControl getWebloaderControl() {
        return control;
    }

    /**
     * 获得用于视图显示的 webView
     */
    @Override
    public EJSWebView getEjsWebView() {
        return wv;
    }

    /**
     * 设置EJSBean
     */
    @Override
    public void setEJSBean(EJSBean bean) {
        this.bean = bean;
    }

    /**
     * 获得SearchBar, 需要的时候自己显示, 只在initView()方法里判断了 pageControl.getNbBar() 是否为 NbControl_Search
     */
    @Override
    public FrmSearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * 获取EJSBean
     */
    @Override
    public EJSBean getEJSBean() {
        return bean;
    }

    /**
     * 获取ProgressBar
     */
    @Override
    public ProgressBar getProgressBar() {
        return pb;
    }

    /**
     * 设置下拉刷新是否可用
     */
    @Override
    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 设置下拉刷新颜色
     */
    @Override
    public void setSwipeRefreshColor(int color) {
        swipeRefreshLayout.setColorSchemeColors(color);
    }

    /**
     * 设置是否刷新
     */
    @Override
    public void setSwipeRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (control != null) {
            control.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the control's own request code is handed to it; any other code, or a missing
        // control, goes to the base handling.
        if (requestCode == WebloaderControl.REQUEST_PERMISSIONS_REQUEST_CODE && control != null) {
            control.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (control != null) {
            control.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (control != null) {
            control.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (wv != null) {
            wv.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The control is told to shut down before the base onDestroy runs, and only afterwards are
        // pageControl and control dropped.
        if (control != null) {
            control.onDestroy();
        }
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }

        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onNbRight(View view, int i) {
        super.onNbRight(view, i);

        // 是卡片模式
        if (cardView != null) {
            // In card mode, index 1 grows the web view to maxHeight and any other index shrinks it
            // to minHeight, and then the page gets onCardClickNbRight with that index; outside
            // card mode only onClickNbRight is sent.
            if (i == 1) {
                ViewGroup.LayoutParams lp = wv.getLayoutParams();
                lp.height = maxHeight;
                wv.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = wv.getLayoutParams();
                lp.height = minHeight;
                wv.setLayoutParams(lp);
            }

            control.autoCallbackEvent.onCardClickNbRight(i);
        } else {
            control.autoCallbackEvent.onClickNbRight(i);
        }

    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);

        // A left button tagged "close" runs the base class's back handling, which bypasses both
        // the page event and this class's onNbBack override.
        if (view.getTag() != null && "close".equals(view.getTag().toString())) {
            super.onNbBack();
        } else {
            control.autoCallbackEvent.onClickNbLeft();
        }
    }

    @Override
    public void onNbTitle(View view) {
        super.onNbTitle(view);

        control.autoCallbackEvent.onClickNbTitle(0);
    }

    @Override
    public void onNbBack() {
        // If the page registered OnClickNbBack, it decides what back does; otherwise the control
        // goes back one page with loadLastPage(false).
        if (control.autoCallbackEvent.isRegist("OnClickNbBack")) {
            control.autoCallbackEvent.onClickNbBack();
        } else {
            control.loadLastPage(false);
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> data = new HashMap<>();
        data.put("keyword", "");

        control.autoCallbackEvent.onSearch(data);
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // Backslashes are doubled before quotes are escaped, because the reverse order would
        // double the backslash just added to each quote. Example: a'b\c becomes a\'b\\c.
        keyword = keyword.replace("\\", "\\\\").replace("'", "\\'");

        Map<String, Object> data = new HashMap<>();
        data.put("keyword", keyword);

        control.autoCallbackEvent.onSearch(data);
    }

    /**
     * 处理 url 参数: ejs_nav_bgcolor=xxxxxx, ejs_nav_line=0
     * ejs_nav_bgcolor 为6位或8位16进制颜色字符串, 8位时前2位为透明度
     */
    public void initNavigator() {
        if (bean.pageUrl == null) {
            return;
        }
        Uri uri = Uri.parse(bean.pageUrl);

        if (pageControl == null || uri == null || pageControl.getNbBar() == null) {
            return;
        }

        String hex_color = uri.getQueryParameter("ejs_nav_bgcolor");
        String line = uri.getQueryParameter("ejs_nav_line");

        if (!TextUtils.isEmpty(hex_color)) {
            hex_color = hex_color.replace("\"", "");
            int length = hex_color.length();
            if (length == 6 || length == 8) {
                // 先获取默认的theme
                ThemeBean themeDefault = ThemeControl.getInstance().getSelectedTheme();

                ThemeBean theme = new ThemeBean();
                // The new theme copies only the two other images from the selected theme. Its
                // themeId is the page URL, so each page gets its own id.
                theme.otherImage = themeDefault.otherImage;
                theme.otherImage2 = themeDefault.otherImage2;

                // 生成新的themeID
                theme.themeId = this.bean.pageUrl;

                theme.topbarBackground = "#" + hex_color;
                // 判断是否是深色
                if (isDark(hex_color)) {
                    theme.topbarBackImage = R.mipmap.img_back_nav_btn_white;
                    theme.topbarButtonTextColor = R.color.white;
                    theme.topbarTitleTextColor = R.color.white;
                    // 设置statusBar为白色
                    pageControl.setStatusBarFontIconDark(false);
                } else {
                    theme.topbarBackImage = themeDefault.topbarBackImage;
                    theme.topbarButtonTextColor = themeDefault.topbarButtonTextColor;
                    theme.topbarTitleTextColor = themeDefault.topbarTitleTextColor;
                    // 设置statusBar为黑色
                    pageControl.setStatusBarFontIconDark(true);
                }

                pageControl.getNbBar().setTheme(theme);
            }
        }

        // Only the exact value 0 hides the bar's line; any other value, or no value, leaves it
        // shown.
        if (TextUtils.equals(line, "0")) {
            pageControl.getNbBar().hideLine();
        }
    }

    /**
     * Weighs the last six hex digits as red, green and blue and treats a sum below 192 as dark.
     * Example: 80336699 keeps 336699, giving 51×0.299 + 102×0.578 + 153×0.114 = 91.6, so it is
     * dark; ffffff gives 252.7, so it is light. Digits that fail to parse count as light.
     */
    private boolean isDark(String hex_color) {
        int length = hex_color.length(); // 至少6， 或8
        if (length >= 6) {
            hex_color = hex_color.substring(hex_color.length() - 6);
            String distr = hex_color.substring(0, 2); // RR
            String disgr = hex_color.substring(2, 4); // GG
            String disbl = hex_color.substring(4, 6); // BB
            try {
                double b = Integer.parseInt(distr, 16) * 0.299 + Integer.parseInt(disgr, 16) * 0.578
                        + Integer.parseInt(disbl, 16) * 0.114;
                if (b >= 192) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // 出错，按浅色处理
                return false;
            }
        }
        return false;
    }
}
