/*
 * Single method, start, for objects that begin work when asked.
 */
package com.quaralia.ui.baseactivity.control;

public interface Startable {
    /**
     * 开始
     */
    public void start();
}
