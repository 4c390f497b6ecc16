package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

/**
 * Splash screen results: where to go next, or what to show before exit.
 */
public interface SearchView extends ControlMarker {

    void openLogin();

    void openMain();

    void showConfigError(String message);

    void showExitDialog(String message);
}
