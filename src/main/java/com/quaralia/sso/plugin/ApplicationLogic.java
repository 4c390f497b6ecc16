package com.quaralia.sso.plugin;

import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.dispatch.PluginRouter;

public class ApplicationLogic extends PluginApplication {

    private String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();
        // The "sso" plugin name and the "provider" key together address this provider in the
        // router, so callers must use the same pair.
        PluginRouter.getInstance().register(pluginName, "provider", new SsoProvider());
    }
}
