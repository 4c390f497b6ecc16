package com.quaralia.core.net;

/**
 * 功能：数据加载完成的回调
 */
public interface DataCallback<T> {
    /**
     * Receives the loaded result; this interface offers no failure path.
     */
    void onData(T data);
}
