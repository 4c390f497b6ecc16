/*
 * Builds the fixed menu of the user's own page once, in the constructor, from localized strings.
 * The menu has three groups holding two, two and one items: files and account saving, feedback and
 * about, then settings. Each item is a map holding its label under ITEM_TEXT and its icon's
 * resource id, as a decimal string, under ITEM_ICON.
 */
package com.quaralia.app.home;

import android.content.Context;

import com.quaralia.app.c.GroupProvider;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter implements GroupProvider {
    private String myFileText;
    private String saveAccountText;
    private String aboutText;
    private String feedbackText;
    private String settingsText;
    private List<List<Map<String, String>>> menuItems;

    public MinePresenter(Context context) {
        saveAccountText = context.getString(R.string.set_account_save);
        myFileText = context.getString(R.string.set_myfile);
        aboutText = context.getString(R.string.about_title);
        feedbackText = context.getString(R.string.feedback_title);
        settingsText = context.getString(R.string.set_title);
        // Must follow the string lookups above, because buildMenu reads those fields.
        menuItems = buildMenu();
    }

    private List<List<Map<String, String>>> buildMenu() {
        List<List<Map<String, String>>> result = new ArrayList<>();
        List<Map<String, String>> group1 = new ArrayList<>();
        group1.add(createMenuItem(myFileText, R.mipmap.img_mine_file_icon));
        group1.add(createMenuItem(saveAccountText, R.mipmap.img_mine_accont_icon));
        result.add(group1);

        List<Map<String, String>> group2 = new ArrayList<>();
        group2.add(createMenuItem(feedbackText, R.mipmap.img_mine_feedback_icon));
        group2.add(createMenuItem(aboutText, R.mipmap.img_mine_about_icon));
        result.add(group2);

        List<Map<String, String>> group3 = new ArrayList<>();
        group3.add(createMenuItem(settingsText, R.mipmap.img_mine_setting_icon));
        result.add(group3);

        return result;
    }

    /**
     * 负责菜单项数据数据封装
     */
    private Map<String, String> createMenuItem(String text, int resId) {
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TEXT", text);
        // The resource id is stored as text, so whoever reads the item has to parse it back to an
        // int.
        item.put("ITEM_ICON", resId + "");
        return item;
    }

    @Override
    public List<List<Map<String, String>>> getGroups() {
        // Returns the same list built in the constructor on every call, not a copy.
        return menuItems;
    }
}
