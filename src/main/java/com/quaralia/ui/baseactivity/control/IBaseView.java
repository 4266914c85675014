package com.quaralia.ui.baseactivity.control;

/**
 * MVP 中页面(View)的基础接口
 */
public interface IBaseView {
    /**
     * 初始化页面控件
     */
    void initView();
}
