package com.quaralia.testtool;

import android.content.Context;

import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;

/**
 * 测试工具入口：显示或关闭悬浮按钮
 */
public class EpointTestManager {

    public static void initTestTool(Context context) {
        FloatWindow.show(context, TestToolFloatView.class, FloatWindow.DEFAULT_ID);
    }

    public static void closeTestTool(Context context) {
        FloatWindow.closeAll(context, TestToolFloatView.class);
    }
}
