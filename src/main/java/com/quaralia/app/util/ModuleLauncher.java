/*
 * Opens a menu module described by a ModuleLoadBean, checking routes in a fixed order. A "scan"
 * menu key opens the scan screen; otherwise a non-empty h5Enter URL opens a web page through the
 * plugin router; otherwise androidEnter is loaded as an activity class. The bean's params travel
 * as query parameters on the URL or as Intent extras. The PageControl supplies the context, the
 * toast for router failures, and the fragment or activity the scan screen starts from.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用启动，打开模块或功能
 * Intent 启动的模块-》H5页面的
 */
public class ModuleLauncher {

    private PageControl control;

    public ModuleLauncher(PageControl control) {
        this.control = control;
    }

    /**
     * @return 是否已进入H5页面
     */
    private boolean openH5Page(Context context, ModuleLoadBean bean) {
        // Returning false without a URL lets launchModule fall through to the native route. Once
        // the router has been called this returns true, and a failure reported later only shows a
        // toast.
        if (TextUtils.isEmpty(bean.h5Enter)) {
            return false;
        }
        String url = appendParams(bean.h5Enter, bean.params);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        PluginRouter.getInstance().callByName(context, "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject response) {
                control.toast(s);
            }

            @Override
            public void onResponse(JsonObject response) {

            }
        });
        return true;
    }


    /**
     * 模块跳转方法
     */
    public void launchModule(ModuleLoadBean bean) {
        if (bean == null) {
            return;
        }
        // The scan check runs first, so a scan menu is handled even if the bean also carries
        // h5Enter or androidEnter.
        if (isScanMenu(bean.menukey)) {
            return;
        }

        //打开H5
        if (openH5Page(control.getContext(), bean)) {
            return;
        }

        //打开Native页面
        Intent intent = createIntent(control.getContext(), bean);
        if (intent != null) {
            control.getContext().startActivity(intent);
        }
    }


    public Intent createIntent(Context context, ModuleLoadBean bean) {

        if (bean == null) {
            return null;
        }

        Class<?> cls = null;
        if (!TextUtils.isEmpty(bean.androidEnter)) {
            try {
                // A class name that cannot be found is logged and yields null, so launchModule
                // starts nothing.
                cls = Class.forName(bean.androidEnter);
                return buildIntent(context, cls, bean.params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Intent buildIntent(Context context, Class<?> cls, List<ParamBean> paramsList) {
        if (cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        if (paramsList != null) {
            for (ParamBean param : paramsList) {
                intent.putExtra(param.name, param.value);
            }
        }
        return intent;
    }

    private String appendParams(String url, List<ParamBean> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        String paramUrl = "";
        for (ParamBean param : params) {
            // Each param adds "&name=value". If the URL has no "?", the first "&" becomes "?":
            // "a.html" with k=1 and m=2 gives "a.html?k=1&m=2". An empty list leaves the URL
            // unchanged.
            paramUrl += "&" + param.name + "=" + param.value;
        }
        if (url.contains("?")) {
            url += paramUrl;
        } else {
            url += paramUrl.replaceFirst("&", "?"); // 首个参数把&替换为?
        }
        return url;
    }

    /**
     * 是否为 扫一扫功能
     * "menukey":"scan" 表示扫一扫 功能
     */
    private boolean isScanMenu(String menuKey) {
        if (TextUtils.equals(menuKey, "scan")) {
            openScan();
            return true;
        }
        return false;
    }

    private void openScan() {
        if (control.getFragment() != null) {
            ScanCaptureActivity.go(control.getFragment());
        } else if (control.getActivity() != null) {
            ScanCaptureActivity.go(control.getActivity());
        }
    }


}
