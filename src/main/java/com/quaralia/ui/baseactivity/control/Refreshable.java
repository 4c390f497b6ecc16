/*
 * Single callback, onRefresh, for objects that reload their content.
 */
package com.quaralia.ui.baseactivity.control;

public interface Refreshable {
    public void onRefresh();
}
