package com.quaralia.ui.baseactivity.control;

/**
 * 导航栏主题
 */
public class ThemeBean {
    public String themeId;
    /**
     * 导航栏背景: 颜色资源 id (Integer) 或 "#RRGGBB" / "#AARRGGBB" 颜色串 (String)
     */
    public Object topbarBackground;
    /**
     * 返回按钮图片资源
     */
    public int topbarBackImage;
    /**
     * 导航栏按钮文字颜色资源
     */
    public int topbarButtonTextColor;
    /**
     * 导航栏标题文字颜色资源
     */
    public int topbarTitleTextColor;
    /**
     * 主题附带的其他图片资源
     */
    public int otherImage;
    public int otherImage2;
}
