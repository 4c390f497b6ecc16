package com.quaralia.sso.plugin;

import com.quaralia.plugin.PluginProvider;

public class SsoProvider extends PluginProvider {
    @Override
    protected void registerTasks() {
        // The task names "serverOperation" and "localOperation" are the keys callers use to pick
        // one of these tasks.
        addTask("serverOperation", new ServerOperation());
        addTask("localOperation", new LocalOperation());

    }
}
