/*
 * Maps action names to plugin tasks, which subclasses register in registerPlugins.
 */
package com.quaralia.plugin;

import java.util.HashMap;

public abstract class PluginProvider {

    private HashMap<String, PluginTask> plugins = new HashMap<String, PluginTask>();

    public PluginProvider() {
        // Runs during construction, before subclass field initialisers run, so registerPlugins
        // must not rely on subclass fields.
        registerPlugins();
    }

    protected abstract void registerPlugins();

    protected void register(String action, PluginTask plugin) {
        plugins.put(action, plugin);
    }

    public PluginTask getPlugin(String action) {
        return plugins.get(action);
    }

}
