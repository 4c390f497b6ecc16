/*
 * Plain marker view that adds no methods to ControlMarker.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface SimpleView extends ControlMarker {
}
