/*
 * Stand-in for Huawei's AppGallery Connect configuration reader (not served): reads a value such as
 * "client/app_id" from the app's assets/agconnect-services.json; the project ships none, so values are null.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {

    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try (Reader in = new InputStreamReader(context.getAssets().open("agconnect-services.json"), StandardCharsets.UTF_8)) {
            JsonElement value = JsonParser.parseReader(in);
            for (String name : path.split("/")) {
                value = value.getAsJsonObject().get(name);
            }
            return value.getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
