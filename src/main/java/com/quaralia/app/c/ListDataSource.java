/*
 * Filterable list source that requests the list, or one item by position, through callbacks. It
 * keeps a filter text and a position, reports its items, its count and whether more remain, and
 * can be cleared.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 列表数据源
 */
public interface ListDataSource {
    void requestItem(int position, ResponseCallback callback);

    void requestList(ResponseCallback callback);

    void setFilter(String text);

    void setPosition(int position);

    List<Map<String, Object>> getItems();

    boolean hasMore();

    int getCount();

    void clear();

    String getFilter();
}
