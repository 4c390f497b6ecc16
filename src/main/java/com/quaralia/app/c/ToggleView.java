/*
 * Sets two display toggles, one for the top and one for the bottom.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface ToggleView extends ControlMarker {

    void setToggles(boolean top, boolean bottom);
}
