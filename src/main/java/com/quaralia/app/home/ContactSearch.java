/*
 * Supplies a contact-search screen with two lists. The first is a sorted module list, read from
 * ModuleRegistry only when the launching intent carries no TAG extra. The second is a user list
 * filled by a keyword search that PluginRouter sends to the contact provider. searchUsers hands
 * off to requestSearch, whose success callback refills userList in place and then signals the
 * caller with a null payload, so callers read the results through getUserList afterwards.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.c.ModuleDataSource;
import com.quaralia.app.db.ModuleRegistry;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearch implements ModuleDataSource {
    private int tag;
    private List<ModuleBean> moduleList = new ArrayList<>();
    private List<Map<String, String>> userList = new ArrayList<>();

    private Gson gson = new Gson();

    public ContactSearch(Intent intent) {
        // -1 is both the default when TAG is absent and the only value that makes the constructor
        // load modules below.
        tag = intent.getIntExtra("TAG", -1);
        if (tag == -1) {
            moduleList.addAll(ModuleRegistry.getAllModules());
            // Sorting relies on ModuleBean's natural ordering; nothing in this class changes
            // moduleList after construction.
            Collections.sort(moduleList);
        }
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public List<Map<String, String>> getUserList() {
        return userList;
    }

    private void requestSearch(Context context, String queryText, final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "searchContactsWithKeyword");
        map.put("keyword", queryText);
        // Only the first page is requested, so at most getPageSize() results, that is 50, are held
        // at once.
        map.put("currentpageindex", "1");
        map.put("pagesize", getPageSize() + "");

        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                List<Map<String, String>> items = gson.fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());

                // A missing infolist leaves items null; swapping in an empty list means a search
                // with no results still clears the previous results below.
                if (items == null) {
                    items = new ArrayList<>();
                }

                // Clearing and refilling the same list object keeps any reference already returned
                // by getUserList current.
                userList.clear();
                userList.addAll(items);
                if (listener != null) {
                    // Results are not passed along; the null only tells the listener to read
                    // getUserList again.
                    listener.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (listener != null) {
                    listener.onFailure(errorCode, message, data);
                }
            }
        });
    }

    @Override
    public List<ModuleBean> getModules() {
        return moduleList;
    }

    @Override
    public void searchUsers(Context context, final String keyword, final ResponseCallback listener) {
        requestSearch(context, keyword, listener);
    }

    public int getPageSize() {
        return 50;
    }
}
