/*
 * Startable detail display that is fed a string map and supports selecting a position, refreshing
 * and validating.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.Map;

public interface DetailView extends Startable {
    void showDetail(Map<String, String> map);

    void setPosition(int position);

    void refreshView();

    void validate();
}
