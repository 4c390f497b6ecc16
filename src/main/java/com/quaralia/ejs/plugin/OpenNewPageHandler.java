/*
 * Handles the openNewPage action. It reads the page URL, orientation and page style, builds an
 * EJSBean from them and starts EJSWebLoader with it. It then reports to the callback with a null
 * body.
 */
package com.quaralia.ejs.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.PluginTask;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 打开新页面
 */
public class OpenNewPageHandler extends PluginTask {
    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Either failed check, on the parameter map or on the page URL, stops the handler before
        // any activity starts.
        if (!checkParams(params, callback)) {
            return;
        }

        String pageurl = params.get("pageurl");
        String orientation = params.get("orientation");
        String pagestyle = params.get("pagestyle");

        if (!checkParams(pageurl, callback)) {
            return;
        }

        Uri uri = Uri.parse(pageurl);
        if (uri != null) {
            //链接中的方向参数优先
            String urlOrientation = uri.getQueryParameter("ejs_orientation");
            // An ejs_orientation query value wins over the orientation parameter. For example,
            // orientation 0 with a URL ending in ?ejs_orientation=1 opens with 1.
            if (!TextUtils.isEmpty(urlOrientation)) {
                orientation = urlOrientation;
            }
        }

        Intent intent = new Intent(context, EJSWebLoader.class);
        EJSBean ejsBean = new EJSBean(pageurl);
        if (!TextUtils.isEmpty(orientation)) {
            // Text that isn't a number becomes 1. The value goes both into the bean and into its
            // own orientation extra.
            ejsBean.orientation = ValueUtils.toIntOrDefault(orientation, 1);
            intent.putExtra("orientation", ejsBean.orientation);
        }

        // When the page style is empty, the bean keeps its default style.
        if (!TextUtils.isEmpty(pagestyle)) {
            ejsBean.pageStyle = ValueUtils.toIntOrDefault(pagestyle, 1);
        }

        intent.putExtra("bean", ejsBean);
        context.startActivity(intent);
        if (callback != null) {
            callback.onResponse(null);
        }
    }
}
