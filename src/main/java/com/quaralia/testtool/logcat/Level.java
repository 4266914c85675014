package com.quaralia.testtool.logcat;

/**
 * 日志级别，名称即 logcat 输出中的级别字母；U 为无法识别
 */
public enum Level {
    V, D, I, W, E, F, A, U
}
