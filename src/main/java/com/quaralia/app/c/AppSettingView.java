/*
 * Settings view marker that declares no methods beyond ControlMarker.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface AppSettingView extends ControlMarker {
}
