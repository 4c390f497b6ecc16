package com.quaralia.testtool.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

/**
 * Registers the test tool provider, reached as "testtool.provider.operation".
 */
public class ApplicationLogic extends ApplicationDelegate {

    private String pluginName = "testtool";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, so the operation can't be reached before this delegate is
        // created.
        PluginRouter.getInstance().register(pluginName, "provider", new TestToolProvider());
    }
}
