/*
 * Holds the theme list in memory and the chosen theme id in persistent config under one key.
 * initTheme stores a list and selects its first theme; getSelectedTheme falls back to the built-in
 * single-theme list when none was given, then matches the stored id, defaulting to the first
 * entry.
 */
package com.quaralia.ui.baseactivity.control;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题控制器
 */
public class ThemeControl implements IThemeControl {

    private List<ThemeBean> themes;

    private static ThemeControl ourInstance;

    public static ThemeControl getInstance() {
        if (ourInstance == null) {
            ourInstance = new ThemeControl();
        }
        return ourInstance;
    }


    public static List<ThemeBean> getDefaultThemes() {
        List<ThemeBean> themes = new ArrayList<>();
        ThemeBean theme = new ThemeBean();
        theme.themeId = "theme_default_blue";
        theme.topbarBackground = R.color.white;
        theme.topbarBackImage = R.mipmap.img_back_nav_btn;
        theme.topbarButtonTextColor = R.color.nbbar_bg_blue;
        theme.topbarTitleTextColor = R.color.black;
        themes.add(theme);
        return themes;
    }

    @Override
    public void initTheme(List<ThemeBean> themes) {
        // Null or empty lists are ignored, leaving any earlier list and stored id unchanged.
        if (themes != null && themes.size() > 0) {
            this.themes = themes;
            setThemeId(this.themes.get(0).themeId);
        }
    }

    @Override
    public void setThemeId(String themeId) {
        FrmDbUtil.setConfigValue(getThemeKey(), themeId);
    }

    @Override
    public String getThemeId() {
        return FrmDbUtil.getConfigValue(getThemeKey());
    }

    @Override
    public List<ThemeBean> getTheme() {
        return themes;
    }

    @Override
    public ThemeBean getSelectedTheme() {
        ThemeBean selectedTheme = null;
        if (themes == null) {
            // This also overwrites the stored id with the default theme's id.
            initTheme(getDefaultThemes());
        }
        String selectedThemeId = FrmDbUtil.getConfigValue(getThemeKey());
        // Starting from the first theme means a missing or unknown stored id still yields a theme;
        // with no break, the last match wins if ids repeat.
        selectedTheme = themes.get(0);
        for (ThemeBean theme : themes)
            if (theme.themeId.equals(selectedThemeId)) {
                selectedTheme = theme;
            }


        return selectedTheme;
    }

    @Override
    public String getThemeKey() {
        return "SET_ThemeId";
    }
}
