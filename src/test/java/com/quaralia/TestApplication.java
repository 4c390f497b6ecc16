package com.quaralia;

import com.quaralia.plugin.application.PluginApplication;

/** Test-scope application: the project's PluginApplication as it is, so the plugins load from plugin_provider. */
public class TestApplication extends PluginApplication {
}
