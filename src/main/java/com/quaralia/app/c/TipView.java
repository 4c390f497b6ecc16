/*
 * Startable view that shows a tip count given as a string.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

public interface TipView extends Startable {
    void showTip(String count);
}
