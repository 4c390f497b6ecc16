/*
 * Single callback, onInit, for objects running an initialization step.
 */
package com.quaralia.ui.baseactivity.control;

public interface Initializable {
    public void onInit();
}
