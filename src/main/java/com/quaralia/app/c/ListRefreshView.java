/*
 * Refreshes its display with a new list of object maps.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

/**
 * 列表数据刷新
 */
public interface ListRefreshView extends ControlMarker {
    void showItems(List<Map<String, Object>> datas);
}
