package com.quaralia.core.util.easythread;

/**
 * 异步任务回调，在主线程执行
 */
public interface AsyncCallback<T> {

    void onSuccess(T t);

    void onFailed(Throwable t);
}
