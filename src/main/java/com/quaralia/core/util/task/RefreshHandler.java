package com.quaralia.core.util.task;

/**
 * 任务完成后主线程刷新
 */
public interface RefreshHandler<T> {
    void refresh(T data);
}
