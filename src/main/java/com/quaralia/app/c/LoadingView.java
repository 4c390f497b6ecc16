/*
 * Marker for a loading screen that declares nothing beyond Startable.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

public interface LoadingView extends Startable {

}
