/*
 * Toggles whether a divider, an icon and a border are shown.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface SwitchView extends ControlMarker {
    void setShowDivider(boolean value);

    void setShowIcon(boolean b);

    void setShowBorder(boolean value);
}
