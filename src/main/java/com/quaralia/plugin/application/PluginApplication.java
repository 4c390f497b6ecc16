/*
 * Discovers delegate classes named in the plugin_provider string-array resource, creates them by
 * reflection and forwards lifecycle events to each one. onCreate sets the order: super.onCreate,
 * the shouldInit check, loading the class names, creating the instances, then each delegate's
 * onCreate. Subclasses can also call addPlugin, and a class name that is already present is
 * dropped. Configuration, low-memory, trim and terminate events reach every created delegate in
 * the order its entry was added.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.reflect.ResManager;

import java.util.ArrayList;

/**
 * 组件基础类
 * 1、负责初始化组件对应的插件
 * 2、转发组件的生命周期
 */
public abstract class PluginApplication extends FrmApplication {

    /**
     * Stays null until the first addPlugin call, so every loop checks it for null and emptiness
     * first.
     */
    private ArrayList<DelegateEntry> entries;

    /** 实例化插件 */
    private void instantiatePlugins() {

        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null) {
                    try {
                        // Needs an accessible no-argument constructor. If creation throws, the
                        // exception is printed and the loop moves on to the next entry.
                        entry.delegate = entry.delegateClass.newInstance(); // 使用反射来创建实例
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (entry.delegate != null) { // 将应用程序实例对象作为参数，传递给插件进行初始化操作
                        // Each delegate receives this application before any delegate's onCreate
                        // runs, because onCreate starts its loop only after every entry is
                        // instantiated.
                        entry.delegate.setApplication(this);
                    }
                }
            }
        }
    };

    /**
     * 添加插件
     *
     * @param clazz -
     */
    protected void addPlugin(@NonNull Class<? extends ApplicationDelegate> clazz) {

        if (entries == null) {
            entries = new ArrayList<DelegateEntry>();
        }

        if (entries.size() > 0) {
            for (DelegateEntry entry : entries) { // 如果已经添加过该组件，就不需要再添加了
                // Comparing by name means a class is registered once, even when both the resource
                // list and subclass code add it.
                if (clazz.getName().equals(entry.delegateClass.getName())) {
                    return;
                }
            }
        }

        DelegateEntry entry = new DelegateEntry(clazz);
        entries.add(entry);
    }

    /** 从资源文件中获取组件的全限定类名集合 */
    protected void loadPluginClasses() {

        // A non-positive id means the array resource was not found, and no classes are loaded.
        int resId = ResManager.getResourseIdByName("array", "plugin_provider");
        if (resId <= 0) {
            return;
        }

        Class clazz;
        for (String pluginName : getResources().getStringArray(resId)) {
            if (!TextUtils.isEmpty(pluginName)) {
                try {
                    clazz = Class.forName(pluginName);
                    if (clazz != null) {
                        // Only direct subclasses of ApplicationDelegate qualify. A class that
                        // extends one of them, or an unrelated class, is skipped without a
                        // message.
                        if (clazz.getSuperclass() == ApplicationDelegate.class) {
                            addPlugin(clazz);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown class name is printed and skipped, and loading continues with the
                    // remaining names.
                    e.printStackTrace();
                }
            }
        }
    };

    /** 重写父类事务，当配置发生改变的时候，让插件有机会做相应的处理 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The application handles the change first, then each delegate in registration order.
        super.onConfigurationChanged(newConfig);

        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null && entry.delegate != null) {
                    entry.delegate.onConfigurationChanged(newConfig);
                }
            }
        }
    };

    /** 重写父类事务，初始化插件 */
    @CallSuper
    @Override
    public void onCreate() {
        // The base class's onCreate completes before any delegate is loaded or created.
        super.onCreate();

        // 父类条件不满足时跳过插件加载
        if (!shouldInit()) {
            return;
        }

        // 动态加载插件
        loadPluginClasses();
        // 进行实例化
        instantiatePlugins();

        // Entries without a delegate instance are skipped here and in every forwarding method
        // below.
        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null && entry.delegate != null) {
                    entry.delegate.onCreate();
                }
            }
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null && entry.delegate != null) {
                    entry.delegate.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        // The application's own onTerminate runs before any delegate's.
        super.onTerminate();
        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null && entry.delegate != null) {
                    entry.delegate.onTerminate();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Each delegate receives the same level value unchanged.
        super.onTrimMemory(level);
        if (entries != null && entries.size() > 0) {
            for (DelegateEntry entry : entries) {
                if (entry != null && entry.delegate != null) {
                    entry.delegate.onTrimMemory(level);
                }
            }
        }
    }
}
