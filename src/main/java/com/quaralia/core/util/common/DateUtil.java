package com.quaralia.core.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 24小时制日期时间格式
     */
    public static final String DateFormat_24 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 {@link #DateFormat_24}
     */
    public static String getCurrentTime() {
        return convertDate(new Date(), DateFormat_24);
    }

    /**
     * 日期转字符串
     */
    public static String convertDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 字符串转日期，解析失败返回null
     */
    public static Date convertString2Date(String dateStr, String format) {
        if (dateStr == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 列表显示用的时间：今天显示"HH:mm"，昨天显示"昨天"，今年显示"MM-dd"，更早显示"yyyy-MM-dd"；
     * 无法解析时原样返回
     *
     * @param dateStr 格式 {@link #DateFormat_24}（可只到分钟）
     */
    public static String getDateStr(String dateStr) {
        Date date = convertString2Date(dateStr, DateFormat_24);
        if (date == null) {
            date = convertString2Date(dateStr, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            return dateStr;
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return convertDate(date, "HH:mm");
            } else if (days == 1) {
                return "昨天";
            }
            return convertDate(date, "MM-dd");
        }
        return convertDate(date, "yyyy-MM-dd");
    }
}
