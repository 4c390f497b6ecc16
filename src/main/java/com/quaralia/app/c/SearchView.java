package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

/**
 * Search input controls.
 */
public interface SearchView extends ControlMarker {

    void submit();

    void clearInput();

    void setKeyword(String message);

    void setHistory(String message);
}
