package com.quaralia.testtool.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * Exposes TestToolOperation under the task name "operation".
 */
public class TestToolProvider extends PluginProvider {

    @Override
    protected void registerPlugins() {
        register("operation", new TestToolOperation());
    }
}
