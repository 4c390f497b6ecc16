/*
 * Single callback, onDismiss, for objects told they were dismissed.
 */
package com.quaralia.ui.baseactivity.control;

public interface Dismissable {
    public void onDismiss();
}
