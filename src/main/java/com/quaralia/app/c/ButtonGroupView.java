/*
 * Builds a button group inside a given LinearLayout, adding one label and value at a time or a
 * whole map, and supports a title and refresh.
 */
package com.quaralia.app.c;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.Map;

public interface ButtonGroupView extends Startable {
    void addButton(LinearLayout parent, String label, String value);

    void addButtons(LinearLayout parent, Map<String, String> map);

    void setTitle(String label);

    void refresh();
}
