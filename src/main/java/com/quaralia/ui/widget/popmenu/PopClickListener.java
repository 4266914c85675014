package com.quaralia.ui.widget.popmenu;

/**
 * 弹出菜单条目点击回调
 */
public interface PopClickListener {
    void onClick(int position);
}
