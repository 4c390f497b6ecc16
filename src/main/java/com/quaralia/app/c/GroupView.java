/*
 * Displays groups of string-map rows passed in as a list of lists.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

/**
 * 分组列表接口
 */
public interface GroupView extends ControlMarker {
    void showGroups(List<List<Map<String, String>>> groups);
}
