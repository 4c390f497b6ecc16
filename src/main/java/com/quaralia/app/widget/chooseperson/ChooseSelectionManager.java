/*
 * Holds the state of a person-picking session in a lazily created, process-wide singleton: picked
 * users, picked units, ids that cannot be picked, and the single-select flag. The lists are
 * public; the adapters read and edit them directly as well as through the add, remove and contains
 * methods. Entries are string maps, keyed by "userguid" for users and "ouguid" for units. Because
 * the state outlives any one screen, clear() resets it, and loadFromIntent replaces the selection
 * only when new data parses. Only userList is returned by finishWithResult, so picked units count
 * only after loadNextOuUsers has expanded them into users.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSelectionManager {


    /**
     * Set only by loadFromIntent, true when the "singleSelect" extra equals "1". When true,
     * addUser drops earlier users before adding a new one.
     */
    public boolean singleSelect;
    public List<Map<String, String>> ouList = new ArrayList<>();
    public List<Map<String, String>> userList = new ArrayList<>();
    /**
     * Raw ids in one mixed list: a userguid or a sequenceid, depending on what each source entry
     * carried.
     */
    public List<String> unableSelectGuids = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ChooseSelectionManager instance;

    private ChooseSelectionManager() {
    }

    public static ChooseSelectionManager getInstance() {
        if (instance == null) {
            synchronized (ChooseSelectionManager.class) {
                if (instance == null) {
                    instance = new ChooseSelectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty input returns at once. A parse error or other exception is swallowed, leaving the
     * lists as they were if it happens before the clears. On success, ouList is cleared along with
     * userList.
     */
    public void loadSelectedUsers(String jsonList) {
        if (TextUtils.isEmpty(jsonList)) {
            return;
        }
        try {
            List<Map<String, String>> maps = gson.fromJson(jsonList, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            userList.clear();
            ouList.clear();
            userList.addAll(maps);
        } catch (Exception e) {
        }
    }

    /**
     * Accepts either a JSON array of plain ids or an array of objects; a ':' anywhere in the text
     * selects the object form. From each object, userguid is taken before sequenceid, and objects
     * with neither are skipped. Example: [{"sequenceid":"7"}] adds "7".
     */
    public void loadUnableSelectUsers(String unableSelectUsers) {
        if (TextUtils.isEmpty(unableSelectUsers)) {
            return;
        }

        // Cleared before parsing, so input that fails to parse leaves the list empty, unlike in
        // loadSelectedUsers.
        unableSelectGuids.clear();
        List<String> guids = null;
        try {
            if (unableSelectUsers.contains(":")) {
                List<Map<String, String>> maps = gson.fromJson(unableSelectUsers, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (maps != null) {
                    guids = new ArrayList<>();
                    for (Map<String, String> item : maps) {
                        if (item.containsKey("userguid")) {
                            guids.add(item.get("userguid"));
                        } else if (item.containsKey("sequenceid")) {
                            guids.add(item.get("sequenceid"));
                        }
                    }
                }
            } else {
                guids = gson.fromJson(unableSelectUsers, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        } catch (Exception ignore) {
        }

        if (guids != null) {
            unableSelectGuids.addAll(guids);
        }
    }

    public boolean isSelectionEmpty() {
        return userList.isEmpty() && ouList.isEmpty();
    }

    public void loadFromIntent(Intent intent) {
        // The "userguids" extra, a JSON array of ids, takes precedence over "selectedUsers". Each
        // id becomes a map holding only userguid, so names stay empty until fillUserInfo fills
        // them.
        this.singleSelect = TextUtils.equals("1", intent.getStringExtra("singleSelect"));
        if (intent.hasExtra("userguids")) {
            String userguids = intent.getStringExtra("userguids");
            List<Map<String, String>> maps = new ArrayList<>();
            List<String> strings = new Gson().fromJson(userguids, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (strings == null) {
                // Returning here also skips loading the unable-select list.
                return;
            }
            for (String userguid : strings) {
                Map<String, String> map = new HashMap<>();
                map.put("userguid", userguid);
                maps.add(map);
            }
            // Goes through JSON so the replace-on-success path of loadSelectedUsers applies to
            // both sources.
            loadSelectedUsers(new Gson().toJson(maps));
        } else {
            loadSelectedUsers(intent.getStringExtra("selectedUsers"));
        }
        loadUnableSelectUsers(intent.getStringExtra("unableSelectUsers"));
    }

    /**
     * Matches on userguid and removes at most the first match. The return right after remove stops
     * the for-each from going on over a changed list, which would throw
     * ConcurrentModificationException.
     */
    public void removeUser(Map<String, String> user) {
        for (Map<String, String> u : userList) {
            if (TextUtils.equals(u.get("userguid"), user.get("userguid"))) {
                userList.remove(u);
                return;
            }
        }
    }

    public void removeUsers(List<Map<String, String>> users) {
        for (int i = 0; i < users.size(); i++) {
            removeUser(users.get(i));
        }
    }

    /**
     * Calls equals on each stored entry's userguid, so every map in userList must have one.
     */
    public boolean containsUser(String userguid) {
        for (Map<String, String> user : userList) {
            if (user.get("userguid").equals(userguid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks raw ids, so isUnableSelectAny can pass a sequenceid here as well.
     */
    public boolean isUnableSelectUser(String userguid) {
        return unableSelectGuids.contains(userguid);
    }

    public void clearUsers() {
        userList.clear();
    }

    public void addUser(Map<String, String> user) {

        boolean hasExist = false;

        // A user's identity is userguid, or objectguid when userguid is absent. An existing entry
        // only has an empty username filled in.
        String guid = user.containsKey("userguid") ? user.get("userguid") : user.get("objectguid");
        for (Map<String, String> u : userList) {
            if (u.get("userguid").equals(guid)) {
                hasExist = true;
                if (!u.containsKey("username") || TextUtils.isEmpty(u.get("username"))) {
                    u.put("username", user.containsKey("displayname") ? user.get("displayname") : "");
                }
                break;
            }
        }

        if (!hasExist) {
            // In single-select mode, a new pick replaces all earlier users. Re-adding a user
            // already present leaves the list as it is.
            if (singleSelect) {
                clearUsers();
            }
            // A new user is stored as the very map passed in, changed in place. Example:
            // {objectguid:"a", displayname:"X"} is stored with userguid "a" and username "X".
            user.put("username", user.containsKey("displayname") ? user.get("displayname") : "");
            if (!user.containsKey("userguid") && user.containsKey("objectguid")) {
                user.put("userguid", user.get("objectguid"));
            }
            userList.add(user);
        }
    }

    /**
     * Resets all three lists but not singleSelect, which loadFromIntent sets again.
     */
    public void clear() {
        userList.clear();
        ouList.clear();
        unableSelectGuids.clear();

    }

    /**
     * Counts each picked user once and adds each unit's "usercount"; a missing or empty count adds
     * nothing. Example: 2 users and units with counts "5" and "" give 7. A non-numeric count
     * throws NumberFormatException.
     */
    public int getSelectedCount() {
        int count = userList.size();
        for (Map<String, String> item : ouList) {
            if (item.get("usercount") != null && !item.get("usercount").isEmpty()) {
                count = count + Integer.valueOf(item.get("usercount"));
            }
        }
        return count;
    }

    /**
     * Deduplicated by ouguid; the first map stored for a unit is kept.
     */
    public void addOu(Map<String, String> ou) {
        boolean hasExist = false;
        for (Map<String, String> o : ouList) {
            if (o.get("ouguid").equals(ou.get("ouguid"))) {
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            ouList.add(ou);
        }
    }

    public void addUsers(List<Map<String, String>> users) {
        for (int i = 0; i < users.size(); i++) {
            addUser(users.get(i));
        }
    }


    public void removeItems(List<Map<String, String>> items) {
        for (int i = 0; i < items.size(); i++) {
            // A map with userguid is handled as a user and anything else as a unit. addItems below
            // uses the same rule.
            if (items.get(i).containsKey("userguid")) {
                removeUser(items.get(i));
            } else {
                removeOu(items.get(i));
            }
        }
    }

    public void addItems(List<Map<String, String>> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).containsKey("userguid")) {
                addUser(items.get(i));
            } else {
                addOu(items.get(i));
            }
        }
    }

    /**
     * Expands picked units into users with one server call per unit, chained through the callback.
     * Each step takes and removes the first unit, merges its users, then recurses until ouList is
     * empty and reports onResponse(null). Each unit is removed before its call returns, so after a
     * failure that unit and the earlier ones are already gone from ouList.
     */
    public void loadNextOuUsers(Context context, ResponseCallback<String> callback) {
        if (ouList.isEmpty()) {
            if (callback != null) callback.onResponse(null);
            return;
        }
        String ouGuid = ouList.get(0).get("ouguid");
        ouList.remove(0);

        Map<String, String> postData = new HashMap<>();
        postData.put("method", "getAllUserListWithOUGuid");
        postData.put("ouguid", ouGuid);

        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", postData, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject element) {
                if (element.has("userlist") && element.get("userlist") instanceof JsonArray) {
                    JsonArray array = element.getAsJsonArray("userlist");
                    List<Map<String, String>> tempList = new ArrayList<>();

                    for (int i = 0; i < array.size(); i++) {
                        JsonObject user = array.get(i).getAsJsonObject();
                        // secondoulist is dropped because the user object is later read as a map
                        // of string to string values.
                        if (user.has("secondoulist")) {
                            user.remove("secondoulist");
                        }
                        user.addProperty("username", user.has("displayname") ? user.get("displayname").getAsString() : "");

                        boolean hasExist = false;
                        for (Map<String, String> u : userList) {
                            // Users already picked are not added again, and only an empty username
                            // is filled. Each returned user needs a string userguid here.
                            if (TextUtils.equals(u.get("userguid"), user.get("userguid").getAsString())) {
                                hasExist = true;
                                if (!u.containsKey("username") || TextUtils.isEmpty(u.get("username"))) {
                                    u.put("username", user.get("username").getAsString());
                                }
                                break;
                            }
                        }
                        if (!hasExist) {
                            Map<String, String> userMap = gson.fromJson(user, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (userMap != null) {
                                tempList.add(userMap);
                            }
                        }
                    }

                    // Users new to this response are added in one batch after the scan.
                    userList.addAll(tempList);
                }

                // Recursing from inside the callback fetches units one after another, never in
                // parallel.
                if (ouList.isEmpty()) {
                    if (callback != null) callback.onResponse(null);
                } else {
                    loadNextOuUsers(context, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                if (callback != null) callback.onFailure(errorCode, errorMessage, errorData);
            }
        });
    }

    public void removeOu(Map<String, String> ou) {
        for (Map<String, String> o : ouList) {
            if (o.get("ouguid").equals(ou.get("ouguid"))) {
                // The break right after remove stops the for-each from going on over the changed
                // list.
                ouList.remove(o);
                break;
            }
        }
    }

    public boolean containsOu(String ouguid) {
        for (Map<String, String> o : ouList) {
            if (o.get("ouguid").equals(ouguid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUnableSelectAny(String userguid, String sequenceid) {
        // A row is blocked if either its userguid or its sequenceid is on the list.
        return isUnableSelectUser(userguid) || isUnableSelectUser(sequenceid);
    }

    public void fillUserInfo(final Context context, final ResponseCallback<String> callback) {
        final List<Map<String, String>> temp = new ArrayList<>();
        String userguid = "";
        for (Map<String, String> user : userList) {
            // Collects users that have a userguid but no username and joins their ids with a ';'
            // after each one, for example "a;b;". The request is sent even when no user needs it,
            // with an empty id string.
            if (user.containsKey("userguid") && (!user.containsKey("username") || TextUtils.isEmpty(user.get("username")))) {
                userguid = userguid + user.get("userguid") + ";";
                temp.add(user);
            }
        }
        Map<String, String> postData = new HashMap<>();
        postData.put("method", "getUserInfoList");
        postData.put("userguid", userguid);
        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", postData, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject element) {
                // Each returned record is merged into every temp entry with the same userguid,
                // overwriting existing keys, and username is set from displayname. temp holds the
                // same map objects as userList, so the merge updates the selection directly.
                if (element.has("infolist") && element.get("infolist") instanceof JsonArray) {
                    JsonArray array = element.get("infolist").getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject user = array.get(i).getAsJsonObject();
                        String userguid = null;
                        if (user.has("userguid")) {
                            userguid = user.get("userguid").getAsString();
                        }
                        Map<String, String> userMap = gson.fromJson(user, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (userMap != null && !TextUtils.isEmpty(userguid)) {
                            if (temp != null) {
                                for (Map<String, String> item : temp) {
                                    if (item.containsKey("userguid")) {
                                        if (TextUtils.equals(item.get("userguid"), userguid)) {
                                            item.putAll(userMap);
                                            if (userMap.containsKey("displayname")) {
                                                item.put("username", userMap.get("displayname"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // onResponse(null) is called whether or not infolist was present.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                if (callback != null) callback.onFailure(errorCode, errorMessage, errorData);
            }
        });
    }

    public void finishWithResult(Activity activity) {
        // Writes userList as JSON through IntentUtils, then closes the activity. Units left in
        // ouList are not included.
        IntentUtils.setResultData(activity, gson.toJson(userList));
        activity.finish();
    }
}
