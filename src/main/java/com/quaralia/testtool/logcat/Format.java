package com.quaralia.testtool.logcat;

import java.util.regex.Pattern;

/**
 * logcat 输出格式（-v 参数），每种格式的级别字母在正则的第一组
 */
public enum Format {
    THREADTIME("threadtime", "^\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+ +\\d+ +\\d+ ([VDIWEFA]) ");

    private final String name;
    private final Pattern pattern;

    Format(String name, String regex) {
        this.name = name;
        this.pattern = Pattern.compile(regex);
    }

    /** logcat -v 的参数 */
    public String getName() {
        return name;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
