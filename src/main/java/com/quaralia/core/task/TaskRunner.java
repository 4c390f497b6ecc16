/*
 * Runs a Task on a thread pool and hands its result to a ResultCallback. Each instance builds its
 * own pool with size 10. execute passes the runner itself as both the Callable and the
 * ThreadCallback: call() runs the task, and onSuccess or onFailed forward to callback. submit runs
 * any Callable with any callback on the same pool.
 */
package com.quaralia.core.task;

import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.thread.ThreadPool;

import java.util.concurrent.Callable;

/**
 * 功能：在线程池中执行Task，并将结果交给ResultCallback
 */

public class TaskRunner implements Callable, ThreadCallback {

    private ThreadPool executor;
    /**
     * task and callback are public fields that must be set before execute.
     */
    public Task task;
    public ResultCallback callback;

    public TaskRunner(){
        ThreadPool.ThreadPoolBuilder builder = ThreadPool.ThreadPoolBuilder.newBuilder();
        builder.setPoolSize(10);
        executor = builder.build();
    }

    /**
     * 在线程池中执行task，结果回调给callback
     */
    @Deprecated
    public void execute(){
        // The runner is both the work and its own completion callback.
        executor.execute(this, this);
    }

    @Override
    public Object call() throws Exception {
        if (task != null){
            return task.run();
        }
        return null;
    }

    @Override
    public void onFailed(Throwable throwable) {
        if (callback != null){
            // A failure reaches the callback as null, which looks the same as a task returning
            // null.
            callback.onResult(null);
        }
    }

    @Override
    public void onSuccess(Object arg) {
        if (callback != null){
            callback.onResult(arg);
        }
    }

    /**
     * 直接执行
     */
    public void submit(Callable call, ThreadCallback callback){
        // Ignores the task and callback fields and uses the given pair directly.
        executor.execute(call, callback);
    }
}
