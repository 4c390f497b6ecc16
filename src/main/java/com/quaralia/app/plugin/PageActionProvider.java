/*
 * Maps the action name "openNewPage" to a new OpenPageHandler when the provider registers its
 * plugins.
 */
package com.quaralia.app.plugin;

import com.quaralia.plugin.PluginProvider;

public class PageActionProvider extends PluginProvider {

    @Override
    protected void registerPlugins() {
        register("openNewPage", new OpenPageHandler());
    }
}
