/*
 * Receives the result of a Task run by TaskRunner, or null on failure.
 */
package com.quaralia.core.task;

/**
 * 功能：任务执行结果回调
 */

public interface ResultCallback<T> {
    void onResult(T result);
}
