/*
 * Paged loading through callbacks: it loads the current, next or previous page, or reloads with a
 * reset flag, and reports the page size and index.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

public interface PagingDataSource {
    void loadPageAsync(boolean reset, ResponseCallback callback);

    void loadPage(ResponseCallback callback);

    int getPageSize();

    int getPageIndex();

    void loadPageWithFlag(Boolean reset, ResponseCallback callback);

    void loadNextPage(ResponseCallback callback);

    void loadPrevPage(ResponseCallback callback);
}
