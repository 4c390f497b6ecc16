package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.Map;

/**
 * A form that checks itself and shows errors.
 */
public interface FormView extends Startable {
    boolean isEmpty();

    boolean isValid(String msg);

    void dismiss();

    /**
     * errorMap holds the error messages shown in the dialog.
     */
    void showDialog(String title, String emptyMessage, Map<String, String> errorMap);
}
