/*
 * When the application starts, this runs the base delegate's setup and then registers the module's
 * provider with the plugin router, under the name message and the key provider.
 */
package com.quaralia.message.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

public class ApplicationLogic extends ApplicationDelegate {
    private String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new MessagePluginProvider());
    }
}
