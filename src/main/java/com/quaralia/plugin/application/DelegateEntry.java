package com.quaralia.plugin.application;

/**
 * 已加载的组件：组件类及其实例
 */
class DelegateEntry {

    final Class<? extends ApplicationDelegate> delegateClass;
    /**
     * Not final: it may be null and can be set after construction.
     */
    ApplicationDelegate delegate;

    DelegateEntry(Class<? extends ApplicationDelegate> delegateClass) {
        this.delegateClass = delegateClass;
    }
}
