package com.quaralia.core.util.easythread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池封装：任务在后台线程执行，结果回调到主线程
 */
public class EasyThread {

    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EasyThread(ExecutorService pool) {
        this.pool = pool;
    }

    /**
     * 异步执行任务，callback 在主线程回调
     */
    public <T> void async(final Callable<T> callable, final AsyncCallback<T> callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callable.call();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (final Throwable t) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(t);
                            }
                        });
                    }
                }
            }
        });
    }

    public static class Builder {
        private final int size;
        private int priority = Thread.NORM_PRIORITY;

        private Builder(int size) {
            this.size = size;
        }

        /**
         * 单线程
         */
        public static Builder createSingle() {
            return new Builder(1);
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EasyThread build() {
            final int p = priority;
            ThreadFactory factory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "EasyThread");
                    thread.setPriority(p);
                    thread.setDaemon(true);
                    return thread;
                }
            };
            return new EasyThread(Executors.newFixedThreadPool(size, factory));
        }
    }
}
