/*
 * Maps serverOperation to MessagePlugin and localOperation to MessageServiceHandler when the
 * provider registers its plugins.
 */
package com.quaralia.message.plugin;

import com.quaralia.plugin.PluginProvider;

public class MessagePluginProvider extends PluginProvider {
    @Override
    protected void registerPlugins() {
        register("serverOperation", new MessagePlugin());
        register("localOperation", new MessageServiceHandler());
    }
}
