/*
 * Work that TaskRunner runs on its thread pool.
 */
package com.quaralia.core.task;

/**
 * 功能：在线程池中执行的任务
 */

public interface Task<T> {
    Object run();
}
