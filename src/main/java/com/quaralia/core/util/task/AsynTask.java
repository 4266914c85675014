package com.quaralia.core.util.task;

/**
 * 后台执行的任务
 */
public interface AsynTask {
    Object handle();
}
