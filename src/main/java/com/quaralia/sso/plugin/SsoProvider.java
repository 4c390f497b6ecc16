/*
 * Exposes two tasks under fixed names: "serverOperation" for SSO server calls and "localOperation"
 * for reading the stored token.
 */
package com.quaralia.sso.plugin;

import com.quaralia.plugin.PluginProvider;

public class SsoProvider extends PluginProvider {
    @Override
    protected void registerPlugins() {
        register("serverOperation", new ServerOperation());
        register("localOperation", new LocalOperation());

    }
}
