/*
 * Search display that shows results with their history, suggestions, or a history list, and stops
 * refreshing. The lists passed to the first two methods are annotated non-null.
 */
package com.quaralia.app.c;

import android.support.annotation.NonNull;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

public interface SearchResultView extends ControlMarker {
    void showSearchResult(@NonNull List<Map<String, String>> searchList, @NonNull List<Map<String, String>> searchHistoryList);

    void showSuggestions(@NonNull List<Map<String, String>> actionList);

    void showHistoryList(List<Map<String, String>> data);

    void stopRefreshing();
}
