/*
 * Startable check control that can reset its state, set one checked value, or set all of them.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

public interface CheckView extends Startable {
    void resetState();

    void setChecked(Boolean value);

    void setCheckedAll(Boolean value);
}
