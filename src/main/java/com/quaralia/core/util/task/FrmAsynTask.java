/*
 * Runs background work on its own EasyThread executor and hands the outcome to a RefreshHandler.
 * The deprecated start() uses the object as both task and callback: call() runs asynTask.handle(),
 * onSuccess forwards its result, and onFailed forwards null. The handler therefore cannot tell a
 * failure from a null result.
 */
package com.quaralia.core.util.task;

import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.easythread.EasyThread;

import java.util.concurrent.Callable;

public class FrmAsynTask implements Callable, AsyncCallback {

    private EasyThread executor = EasyThread.Builder
            .createSingle()
            .setPriority(Thread.MAX_PRIORITY)
            .build();

    public AsynTask asynTask;
    public RefreshHandler refreshHandler;

    @Deprecated
    public void start() {
        executor.async(this, this);
    }

    /**
     * Bypasses asynTask and refreshHandler and uses the given callable and callback directly.
     */
    public void start(Callable runnable,
                      AsyncCallback callback) {
        executor.async(runnable, callback);
    }

    @Override
    public Object call() throws Exception {
        if (asynTask != null)
            return asynTask.handle();
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (refreshHandler != null)
            refreshHandler.refresh(result);
    }

    @Override
    public void onFailed(Throwable e) {
        if (refreshHandler != null) {
            refreshHandler.refresh(null);
        }
    }

}
