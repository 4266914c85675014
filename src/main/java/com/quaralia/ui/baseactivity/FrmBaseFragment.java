package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * Fragment 页面的基类。导航栏样式取自 arguments 中的 int "pageStyle" (-1 无, 1 普通, 2 搜索)。
 * pageControl 在 onCreateView 中创建, 子类在 super.onActivityCreated 之后调用 setLayout。
 */
public abstract class FrmBaseFragment extends Fragment implements INbControl.INbOnClick {

    public IPageControl pageControl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageControl = new PageControl(this, this);
        pageControl.initBaseView(inflater, container);
        return pageControl.getRootView();
    }

    public void setLayout(int layoutResID) {
        pageControl.setLayout(layoutResID);
    }

    public View findViewById(int id) {
        return pageControl.findViewById(id);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public INbControl.ViewHolder getNbViewHolder() {
        return pageControl.getNbBar().getViewHolder();
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public void toast(String message) {
        pageControl.toast(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageControl != null) {
            pageControl.onResume();
        }
    }

    @Override
    public void onStop() {
        if (pageControl != null) {
            pageControl.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageControl != null) {
            pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 导航栏返回: 关闭所在的 Activity
     */
    @Override
    public void onNbBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int index) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyWord) {
    }

    @Override
    public void onNbSearchClear() {
    }
}
