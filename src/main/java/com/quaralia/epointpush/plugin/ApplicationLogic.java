package com.quaralia.epointpush.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;

public class ApplicationLogic extends ApplicationDelegate {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers under plugin name "epointpush" and provider name "provider".
        PluginRouter.getInstance().register("epointpush", "provider", new EpointPushProvider());
    }
}
