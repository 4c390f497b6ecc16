package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * A search source with grouped results, history, items and favorites.
 */
public interface SearchDataSource {
    List<List<Map<String, String>>> getGroups();

    /**
     * refresh asks for a reload instead of reusing what is already held.
     */
    void loadGroups(Context context, boolean refresh, ResponseCallback callback);

    List<Map<String, String>> getHistory();

    List<Map<String, String>> getItems();

    List<Map<String, String>> getFavorites();

    String getTitle();

    /**
     * The name of the plugin behind the data, for follow-up calls.
     */
    String getParams();
}
