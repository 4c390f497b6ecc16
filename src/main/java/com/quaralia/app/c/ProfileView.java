package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

/**
 * Profile actions and messages.
 */
public interface ProfileView extends ControlMarker {
    void openEditor();

    void openAvatar();

    void showMessage(String result);

    void showToast(String result);
}
