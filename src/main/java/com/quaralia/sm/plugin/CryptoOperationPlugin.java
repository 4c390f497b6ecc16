/*
 * Exposes CryptoHandler to the router under the operation name "operation".
 */
package com.quaralia.sm.plugin;

import com.quaralia.plugin.PluginProvider;

public class CryptoOperationPlugin extends PluginProvider {

    @Override
    protected void registerPlugins() {
        register("operation", new CryptoHandler());
    }
}
