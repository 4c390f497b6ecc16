/*
 * Starts and cancels a data load on a ControlMarker view.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface LoadView extends ControlMarker {
    void loadData();

    void cancelLoad();
}
