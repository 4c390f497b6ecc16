/*
 * Activity contract on Startable: hide the keyboard, dismiss, switch tab or selection, report
 * readiness, reload the page and handle incoming intents.
 */
package com.quaralia.app.c;

import android.content.Intent;

import com.quaralia.ui.baseactivity.control.Startable;

public interface ActivityView extends Startable {
    void hideKeyboard();

    void dismiss();

    void setTab(int id);

    void setSelection(int position);

    boolean isReady();

    void reloadPage();

    void handleIntent(Intent intent);
}
