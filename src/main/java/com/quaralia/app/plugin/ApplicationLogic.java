/*
 * Registers a PageActionProvider with the plugin router under the name held in pluginName and the
 * key "provider", after the base delegate's own onCreate has run.
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

/**
 * 业务的业务逻辑都卸载这里，如果用到插件的话
 */
public class ApplicationLogic extends ApplicationDelegate {
    private String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        /** 注册插件处理逻辑 **/
        PluginRouter.getInstance().register(pluginName, "provider", new PageActionProvider());
    }
}
