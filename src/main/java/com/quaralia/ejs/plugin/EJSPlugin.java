/*
 * Registers one plugin action, openNewPage, which OpenNewPageHandler carries out.
 */
package com.quaralia.ejs.plugin;

import com.quaralia.plugin.PluginProvider;

public class EJSPlugin extends PluginProvider {
    @Override
    protected void registerPlugins() {
        //插件化路由注册
        register("openNewPage", new OpenNewPageHandler());
    }
}
