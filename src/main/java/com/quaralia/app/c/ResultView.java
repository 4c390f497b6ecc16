/*
 * Startable result page that shows or hides a dialog, handles a result by id and intent, finishes,
 * and toggles whether it is editable and visible.
 */
package com.quaralia.app.c;

import android.content.Intent;

import com.quaralia.ui.baseactivity.control.Startable;

public interface ResultView extends Startable {
    void showDialog();

    void hideDialog();

    void handleResult(int id, Intent intent);

    void finishPage();

    void setEditable(boolean editable);

    void setVisible(boolean value);
}
