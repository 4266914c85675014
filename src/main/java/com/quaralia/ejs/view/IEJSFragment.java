package com.quaralia.ejs.view;

import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.cardview.ICardView;

/**
 * EJS页面容器：jsb接口通过它操作页面
 */
public interface IEJSFragment {

    /**
     * 卡片容器，非卡片模式为null
     */
    ICardView getCardView();

    IPageControl getPageControl();

    WebloaderControl getWebloaderControl();

    EJSWebView getEjsWebView();

    void setEJSBean(EJSBean bean);

    EJSBean getEJSBean();

    FrmSearchBar getSearchBar();

    ProgressBar getProgressBar();

    /**
     * 设置下拉刷新是否可用
     */
    void setSwipeRefreshEnable(boolean enable);

    /**
     * 设置下拉刷新颜色
     */
    void setSwipeRefreshColor(int color);

    /**
     * 设置是否刷新
     */
    void setSwipeRefreshing(boolean refreshing);
}
