package com.quaralia.ui.component.template.listview;

/**
 * 列表模版界面
 */
public interface IListView {
    void showSearchBar();

    void hideSearchBar();

    /**
     * 刷新适配器
     */
    void refreshAdapter();

    /**
     * 侧滑菜单开关
     */
    void setMenuEnable(boolean enable);

    /**
     * 下拉刷新开关
     */
    void setRefreshEnable(boolean enable);

    /**
     * 停止刷新
     */
    void stopRefreshing();
}
