/*
 * Handles the openNewPage plugin call. It reads a method name and string parameters from the
 * request map and opens the matching screen: a download, a contact detail, a file list, a file
 * picker or a person picker. After a screen is launched, the callback, when present, gets a null
 * response. Unknown methods, missing required values and picker methods called from a non-Activity
 * context all get a parameter error instead.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.plugin.PluginTask;
import com.google.gson.JsonObject;

import java.util.Map;

public class OpenPageHandler extends PluginTask {

    @Override
    public void execute(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {

        // If the map-level check fails, the method returns before reading any value.
        if (!checkParams(map, callback)) {
            return;
        }
        // All keys are read up front. An absent key gives null, and each branch decides which
        // nulls it tolerates.
        String method = map.get("method");
        String userguid = map.get("userguid");
        String sequenceid = map.get("sequenceid");
        String url = map.get("url");
        String filename = map.get("filename");
        String type = map.get("type");
        String redownload = map.get("redownload");
        String autoopen = map.get("autoopen");
        String autostart = map.get("autostart");
        String requestcode = map.get("requestcode");
        String issingle = map.get("issingle");
        String selectedusers = map.get("selectedusers");
        String unableselectusers = map.get("unableselectusers");
        String path = map.get("path");
        String title = map.get("title");

        // Method matching ignores case, so "godownloadfile" also selects this branch.
        if ("goDownloadFile".equalsIgnoreCase(method)) {
            // Only url is checked here; filename and type may still be null.
            if (!checkParams(url, callback)) {
                return;
            } else {
                // A flag is on only for the exact string "1". Values such as "true", "yes" or null
                // all give false.
                boolean isReDownload = redownload != null && redownload.equals("1");
                boolean isAutoOpen = autoopen != null && autoopen.equals("1");
                boolean isAuto = autostart != null && autostart.equals("1");
                DownloadActivity.go(context, url, filename, type, isReDownload, isAutoOpen, isAuto);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

        } else if ("goContactDetail".equalsIgnoreCase(method)) {

            // Either identifier is enough. It is an error only when both are missing.
            if (userguid == null && sequenceid == null) {
                sendParamError(callback);
            } else {
                ContactDetailActivity.go(context, userguid, sequenceid);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {
            // path and title are passed on unchecked and may be null.
            FileManageActivity.go(context, path, title);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {
            // requestcode is converted through ValueUtils.toIntOrDefault, with 0 as the fallback
            // value.
            FileManageActivity.go((Activity) context, ValueUtils.toIntOrDefault(requestcode, 0));
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("goSelectPerson".equalsIgnoreCase(method) && context instanceof Activity) {
            // Single choice is on only when issingle is "1". TextUtils.equals treats null as
            // unequal, so a missing value gives false.
            ChoosePersonActivity.go((Activity) context,
                    TextUtils.equals("1", issingle),
                    selectedusers,
                    unableselectusers,
                    ValueUtils.toIntOrDefault(requestcode, 0));
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            sendParamError(callback);
        }


    }


}
