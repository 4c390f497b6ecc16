/*
 * Shows a filtered list of object maps, with flags for showing everything and for more results.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

public interface FilterView extends ControlMarker {
    void showFilteredList(boolean showAll, boolean hasMore, List<Map<String, Object>> list);
}
