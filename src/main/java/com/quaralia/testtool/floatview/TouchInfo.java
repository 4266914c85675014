package com.quaralia.testtool.floatview;

/**
 * 悬浮按钮的触摸状态
 */
public class TouchInfo {
    public int firstX, firstY, lastX, lastY;
    public boolean moving;
    public float ratio;
}
