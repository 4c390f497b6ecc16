package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

/**
 * Shows search history or results, an empty state and a loading state.
 */
public interface HistoryView extends ControlMarker {
    void clearHistory();

    void showResults(List<Map<String, Object>> list);

    void showHistory(List<Map<String, Object>> list);

    void showEmpty();

    void showLoading();

    void hideLoading();

    /**
     * Receives the unread count the view shows as its tab's badge.
     */
    interface CountView {
        void onResult(Object id);
    }
}
