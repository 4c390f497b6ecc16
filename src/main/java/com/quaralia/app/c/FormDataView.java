/*
 * Form display that takes name, order and duty values, or fills itself from a string map,
 * optionally by one key.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.Map;

public interface FormDataView extends ControlMarker {
    void setValues(String name, String order, String duty);

    void fill(Map<String, String> data);

    void fillWithKey(Map<String, String> data, String key);
}
