package com.quaralia.message.plugin;

import com.quaralia.plugin.PluginProvider;

public class MessagePluginProvider extends PluginProvider {
    @Override
    protected void registerTasks() {
        // "serverOperation" goes to MessagePlugin and "localOperation" to the local-store handler.
        addTask("serverOperation", new MessagePlugin());
        addTask("localOperation", new MessageServiceHandler());
    }
}
