package com.quaralia.sm.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * Exposes CryptoHandler under the task name "operation".
 */
public class CryptoOperationPlugin extends PluginProvider {

    @Override
    protected void initTasks() {
        addTask("operation", new CryptoHandler());
    }
}
