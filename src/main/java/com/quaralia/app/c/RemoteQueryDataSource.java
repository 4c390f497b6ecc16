/*
 * Extends RemoteDataSource with a query request that answers through a callback.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

public interface RemoteQueryDataSource extends RemoteDataSource {
    void requestQuery(String query, ResponseCallback callback);
}
