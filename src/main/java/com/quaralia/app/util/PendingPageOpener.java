/*
 * Opens a page saved in preferences for after start-up, choosing one of three routes by what is
 * stored. A url type of "custom" opens pageurl through the plugin router. Otherwise a stored
 * androidEnter class is started as an activity with pageurl as its "url" extra. Otherwise a
 * pageurl starting with "http" or "epth5" opens through the router. Whichever route opens
 * something clears all three keys, so a later call does not open the same page again.
 */
package com.quaralia.app.util;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动后，待打开页面
 */
public class PendingPageOpener {

    public static void openPendingPage(PageControl pageControl) {
        String pageurl = PreferenceUtil.getString(IntentKeys.pageUrlKey);
        String androidEnter = PreferenceUtil.getString(IntentKeys.androidEnterKey);
        String routerUrl = PreferenceUtil.getString(IntentKeys.urlTypeKey);

        // "custom" is checked first and uses the application holder as context. pageurl is passed
        // even when it is empty.
        if (TextUtils.equals("custom", routerUrl)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("pageurl", pageurl);
            PluginRouter.getInstance().callByName(AppContextHolder.getInstance(), "ejs.provider.openNewPage", params, null);
            PreferenceUtil.putString(IntentKeys.pageUrlKey, "");
            PreferenceUtil.putString(IntentKeys.androidEnterKey, "");
            PreferenceUtil.putString(IntentKeys.urlTypeKey, "");
        } else if (!TextUtils.isEmpty(androidEnter)) {
            Class<?> enterClass;
            try {
                enterClass = Class.forName(androidEnter);
                // An empty pageurl starts nothing and leaves all three keys stored; a class that
                // cannot be found is logged and likewise leaves them.
                if (enterClass != null && !TextUtils.isEmpty(pageurl)) {
                    Intent intent = new Intent(AppContextHolder.getInstance().getCurrentContext(), enterClass);
                    intent.putExtra("url", pageurl);
                    PreferenceUtil.putString(IntentKeys.pageUrlKey, "");
                    PreferenceUtil.putString(IntentKeys.androidEnterKey, "");
                    PreferenceUtil.putString(IntentKeys.urlTypeKey, "");
                    AppContextHolder.getInstance().getCurrentContext().startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(pageurl) && (pageurl.startsWith("http") || pageurl.startsWith("epth5"))) {
            Map<String, String> params = new HashMap<>(1);
            params.put("pageurl", pageurl);
            PluginRouter.getInstance().callByName(pageControl.getContext(), "ejs.provider.openNewPage", params, null);
            PreferenceUtil.putString(IntentKeys.pageUrlKey, "");
            PreferenceUtil.putString(IntentKeys.androidEnterKey, "");
            PreferenceUtil.putString(IntentKeys.urlTypeKey, "");
        }
    }
}
