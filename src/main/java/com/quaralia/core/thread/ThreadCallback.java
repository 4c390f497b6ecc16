package com.quaralia.core.thread;

/**
 * 功能：线程池任务的结果回调，在主线程中执行
 */
public interface ThreadCallback<T> {

    /**
     * Exactly one of the two methods runs per task, and it is posted to the main looper.
     */
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
