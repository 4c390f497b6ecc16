package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

/**
 * Shows one key and its value.
 */
public interface PairView extends ControlMarker {
    void showPair(String key, String val);
}
