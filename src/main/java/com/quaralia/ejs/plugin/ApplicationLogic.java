/*
 * Sets up the plugin when the app starts. After the base onCreate, it prepares the X5 web
 * environment with the app context. It then registers a new EJSPlugin with the router as the
 * provider under the name ejs.
 */
package com.quaralia.ejs.plugin;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.tencent.smtt.sdk.QbSdk;

public class ApplicationLogic extends ApplicationDelegate {
    private String pluginName="ejs";

    private void initX5() {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(AppContextHolder.getContext(), null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initX5();

        //插件化路由注册
        PluginRouter.getInstance().register(pluginName, "provider", new EJSPlugin());
    }
}
