package com.quaralia.app.bean;

/**
 * 快捷菜单：图标和打开方式
 */
public class MenuBean {
    public String menulogo;
    /**
     * Set to the same object as the module's loadBean in ModuleRegistry.queryMenus, not a copy.
     */
    public ModuleLoadBean loadBean;
}
