package com.quaralia.core.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：固定大小的线程池，任务结果回到主线程交给ThreadCallback
 */
public class ThreadPool {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker finishes the
     * task.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    private ThreadPool(int poolSize) {
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public <T> void execute(final Callable<T> callable, final ThreadCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catches Throwable, Errors included, so every failure reaches onFailed
                    // instead of ending the worker thread.
                    final T result = callable.call();
                    // With a null callback the task still runs, but its result or failure is
                    // dropped.
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (final Throwable e) {
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e);
                            }
                        });
                    }
                }
            }
        });
    }

    public static class ThreadPoolBuilder {
        /**
         * Defaults to one thread, so tasks run one at a time in submission order. A size of 0 or
         * less makes newFixedThreadPool throw.
         */
        private int poolSize = 1;

        public static ThreadPoolBuilder newBuilder() {
            return new ThreadPoolBuilder();
        }

        public ThreadPoolBuilder setPoolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }

        public ThreadPool build() {
            return new ThreadPool(poolSize);
        }
    }
}
