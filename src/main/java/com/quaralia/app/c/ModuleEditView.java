/*
 * Startable module edit form that can be shown or filled from a string map, set one labelled
 * field, refresh, update a range and clear everything.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.Map;

public interface ModuleEditView extends Startable {
    void showForm(Map<String, String> map);

    void fillForm(Map<String, String> data);

    void refreshView();

    void updateRange(int first, int last);

    void setField(String label, String value);

    void clearAll();

}
