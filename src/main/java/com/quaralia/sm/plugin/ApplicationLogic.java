/*
 * Registers a crypto operation provider with the shared plugin router under the name "sm" once the
 * parent application setup has run.
 */
package com.quaralia.sm.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

public class ApplicationLogic extends ApplicationDelegate {

    private String pluginName = "sm";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new CryptoOperationPlugin());
    }
}
