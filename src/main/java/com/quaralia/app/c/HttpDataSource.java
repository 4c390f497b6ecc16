/*
 * Contract for list entries addressed by position. The list, detail, save, delete, update, sort,
 * page, fetch-all and refresh requests each report back through a ResponseCallback. getEntries,
 * getSelected and getCount return results directly, while clearCache and getCacheKey deal with its
 * cache.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface HttpDataSource {
    void requestList(ResponseCallback callback);

    void requestDetail(int position, ResponseCallback callback);

    List<Map<String, Object>> getEntries();

    void requestSave(int position, ResponseCallback callback);

    List<Map<String, Object>> getSelected();

    void requestDelete(int position, ResponseCallback callback);

    int getCount();

    void requestUpdate(int position, ResponseCallback callback);

    void requestSort(int position, ResponseCallback callback);

    void requestPage(int page, ResponseCallback callback);

    void requestAll(ResponseCallback callback);

    void requestRefresh(boolean reset, ResponseCallback callback);

    void clearCache();

    String getCacheKey();
}
