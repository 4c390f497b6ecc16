/*
 * Shows an editable text for one key and value.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface PairView extends ControlMarker {
    void showEditText(String key, String val);
}
