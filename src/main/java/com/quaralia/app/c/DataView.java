/*
 * Reads string-map items: requestAll and requestPage report through callbacks, getItems and
 * getSelected return lists, and submit sends one map and expects a JSON object back.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 数据读取接口
 */
public interface DataView {
    void requestAll(ResponseCallback callback);

    List<Map<String, String>> getItems();

    void requestPage(int id, ResponseCallback callback);

    void submit(Map<String, String> data, ResponseCallback<JsonObject> callback);

    List<Map<String, String>> getSelected();
}
