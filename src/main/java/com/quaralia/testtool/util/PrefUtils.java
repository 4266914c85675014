package com.quaralia.testtool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.testtool.logcat.Format;
import com.quaralia.testtool.logcat.Level;

/**
 * 日志查看设置：级别、格式、缓冲区和搜索关键字
 */
public class PrefUtils {
    private static final String SP_NAME = "EpointTestToolLog";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_FORMAT = "format";
    private static final String KEY_BUFFER = "buffer";
    private static final String KEY_FILTER = "searchFilter";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Level getLevel(Context context) {
        return Level.valueOf(sp(context).getString(KEY_LEVEL, Level.V.name()));
    }

    public static Format getFormat(Context context) {
        return Format.valueOf(sp(context).getString(KEY_FORMAT, Format.THREADTIME.name()));
    }

    public static String getBuffer(Context context) {
        return sp(context).getString(KEY_BUFFER, "main");
    }

    public static String getSearchFilter(Context context) {
        return sp(context).getString(KEY_FILTER, null);
    }

    public static void setSearchFilter(Context context, String filter) {
        sp(context).edit().putString(KEY_FILTER, filter).apply();
    }
}
