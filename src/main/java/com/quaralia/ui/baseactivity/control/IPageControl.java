package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面控制接口: 页面的导航栏、内容、状态页、加载框、水印和窗口设置
 */
public interface IPageControl {

    Context getContext();

    Activity getActivity();

    /**
     * Fragment 页面返回所在 Fragment, Activity 页面返回 null
     */
    Fragment getFragment();

    /**
     * 整个页面的根视图(导航栏、搜索栏、内容、状态页、水印)
     */
    View getRootView();

    /**
     * 内容容器
     */
    View getBaseContent();

    View findViewById(int id);

    /**
     * 导航栏, pageStyle 为 -1 时为 null
     */
    INbControl getNbBar();

    INbControl.INbOnClick getNbOnClick();

    StatusControl getStatusPage();

    void setStatusPage(StatusControl statusPage);

    void initBaseView(LayoutInflater inflater, ViewGroup container);

    void setLayout(int layoutResID);

    void setLayout(View view);

    void setTitle(String title);

    void showLoading();

    void showLoading(String msg);

    void hideLoading();

    void toast(String msg);

    void showWaterMark();

    void setStatusBarFontIconDark(boolean dark);

    boolean checkImmersive();

    int getStatusBarHeight();

    void enableSlidClose(boolean enable);

    void setEnterAnimEnable(boolean enable);

    void setExitAnimEnable(boolean enable);

    void onResume();

    void onStop();

    void onDestroy();

    void finish();

    void startActivity();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
