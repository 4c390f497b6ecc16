/*
 * List source that syncs from a position with a reset flag, or fetches everything through
 * callbacks, and lists its items.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 列表数据源
 */
public interface SyncDataSource {
    void requestSync(Boolean reset, int position, ResponseCallback callback);

    void requestAll(ResponseCallback callback);

    List<Map<String, Object>> getItems();

}
