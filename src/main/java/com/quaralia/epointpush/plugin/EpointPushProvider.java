package com.quaralia.epointpush.plugin;

import com.quaralia.plugin.PluginProvider;

public class EpointPushProvider extends PluginProvider {
    @Override
    protected void registerPlugins() {
        // Exposes PushOperation under the task name "operation".
        register("operation", new PushOperation());
    }
}
