/*
 * Registers the SSO plugin provider with the plugin router under the name "sso" when the
 * application delegate is created.
 */
package com.quaralia.sso.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

public class ApplicationLogic extends ApplicationDelegate {

    private String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new SsoProvider());
    }
}
