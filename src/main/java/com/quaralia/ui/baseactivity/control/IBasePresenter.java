package com.quaralia.ui.baseactivity.control;

/**
 * MVP 中 Presenter 的基础接口
 */
public interface IBasePresenter {
    /**
     * 页面准备好后开始加载数据
     */
    void start();
}
