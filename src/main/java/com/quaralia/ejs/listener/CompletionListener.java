/*
 * Task lifecycle callbacks, onStart then onSuccess; CompletionAdapter leaves onStart empty, so
 * implementers need only supply onSuccess.
 */
package com.quaralia.ejs.listener;

/**
 * 任务完成监听
 */
public interface CompletionListener {

    /**
     * 开始任务
     */
    public abstract void onStart();

    /**
     * 成功完成任务
     */
    public abstract void onSuccess();

    public abstract static class CompletionAdapter implements CompletionListener {
        @Override
        public void onStart() {
        }
    }
}
