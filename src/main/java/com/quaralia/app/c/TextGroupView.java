/*
 * Shows a title, message and result text, and grouped string-map rows.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

public interface TextGroupView extends ControlMarker {

    void showText(String title, String message, String result);

    void showGroups(List<List<Map<String, String>>> groupList);
}
