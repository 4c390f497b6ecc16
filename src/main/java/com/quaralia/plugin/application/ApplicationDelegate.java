package com.quaralia.plugin.application;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 组件的应用逻辑基类：PluginApplication 按 plugin_provider 加载其直接子类，并转发应用的生命周期
 */
public abstract class ApplicationDelegate {

    /**
     * Null until setApplication is called.
     */
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * All hooks are empty, so subclasses override only what they need.
     */
    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
