package com.quaralia.ui.baseactivity.control;

import java.util.List;

/**
 * 主题控制接口
 */
public interface IThemeControl {
    void initTheme(List<ThemeBean> themes);

    void setThemeId(String themeId);

    String getThemeId();

    List<ThemeBean> getTheme();

    ThemeBean getSelectedTheme();

    String getThemeKey();
}
