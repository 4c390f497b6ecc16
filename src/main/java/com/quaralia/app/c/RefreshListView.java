/*
 * Shows string-map data together with its grouping, where the data list must not be null, and
 * stops a refresh indicator.
 */
package com.quaralia.app.c;

import android.support.annotation.NonNull;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

/**
 * 数据刷新接口
 */
public interface RefreshListView extends ControlMarker {
    void showGroups(@NonNull List<Map<String, String>> data,List<List<Map<String, String>>> group);
    void stopRefreshing();
}
