/*
 * Builds the grouped item list for a settings screen once, at construction; labels come from
 * string resources, and each item is a map holding ITEM_TEXT and an optional ITEM_TIP. Groups come
 * in a fixed order: notification and call, the cache item with its current size, an IM chat item
 * only when the qim|fastmsg feature check passes, and logout. getName reports which IM feature was
 * found, with fastmsg checked before qim.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.c.GroupDataSource;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsMenu implements GroupDataSource {
    private List<List<Map<String, String>>> groups;

    private String clearCacheText, notificationText, callTitle, logoutText, imChatText, imType;

    public SettingsMenu(Context context) {
        // If neither feature is enabled, imType stays null and getName returns null.
        if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            imType = "fastmsg";
        } else if (AppSession.getInstance().isFeatureEnabled("qim")) {
            imType = "qim";
        }

        clearCacheText = context.getString(R.string.set_clear_cache);
        notificationText = context.getString(R.string.set_notification);
        callTitle = context.getString(R.string.coming_call_title);
        imChatText = context.getString(R.string.set_im_chat);
        logoutText = context.getString(R.string.user_btn_logout);
        // Must run after the labels are set, since buildGroups reads them; the cache size shown is
        // fixed at this moment and is not refreshed later.
        groups = buildGroups();
    }

    private List<List<Map<String, String>>> buildGroups() {
        List<List<Map<String, String>>> groups = new ArrayList<>();

        List<Map<String, String>> firstGroup = new ArrayList<>();
        firstGroup.add(createSimpleItem(notificationText));
        firstGroup.add(createSimpleItem(callTitle));
        groups.add(firstGroup);

        List<Map<String, String>> secondGroup = new ArrayList<>();
        // image loader disk cache plus the app's own cache, shown as the item tip
        String size = FileUtil.formatSize(FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory()) + PathUtil.getCacheSize());
        secondGroup.add(createItem(clearCacheText, size));
        groups.add(secondGroup);

        // When this group is added, the logout group becomes the fourth group instead of the
        // third.
        if (AppSession.getInstance().isFeatureEnabled("qim|fastmsg")) {
            List<Map<String, String>> imChatGroup = new ArrayList<>();
            imChatGroup.add(createSimpleItem(imChatText));
            groups.add(imChatGroup);
        }

        List<Map<String, String>> thirdGroup = new ArrayList<>();
        thirdGroup.add(createSimpleItem(logoutText));
        groups.add(thirdGroup);
        return groups;
    }

    @Override
    public String getName() {
        return imType;
    }

    @Override
    public List<List<Map<String, String>>> getGroups() {
        return groups;
    }

    private Map<String, String> createItem(String text, String tip) {
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TEXT", text);
        // A null or empty tip leaves ITEM_TIP out of the map entirely rather than storing an empty
        // value.
        if (!TextUtils.isEmpty(tip)) {
            item.put("ITEM_TIP", tip);
        }
        return item;
    }

    private Map<String, String> createSimpleItem(String text) {
        return createItem(text, null);
    }
}
