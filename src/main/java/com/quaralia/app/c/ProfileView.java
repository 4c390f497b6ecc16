/*
 * Callbacks for a successful login, a lockout, a message string, and filling in the last login id.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

/**
 * Login page results and messages.
 */
public interface ProfileView extends ControlMarker {
    void onLoginSuccess();

    void showLockedOut();

    void showMessage(String result);

    void showLastLoginId(String loginId);
}
