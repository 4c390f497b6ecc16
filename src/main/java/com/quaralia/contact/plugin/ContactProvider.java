package com.quaralia.contact.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * contact.provider：serverOperation 由 ContactPlugin 处理，localOperation（本地通讯录）由 ContactLocalPlugin 处理.
 */
public class ContactProvider extends PluginProvider {
    @Override
    protected void registerPlugins() {
        // One plugin instance is created per sub-name here, so ContactLocalPlugin's TaskRunner
        // belongs to that single instance.
        register("serverOperation", new ContactPlugin());
        register("localOperation", new ContactLocalPlugin());
    }
}
