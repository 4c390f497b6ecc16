package com.quaralia.app.bean;

import java.util.List;

/**
 * 模块的打开方式：menukey=scan为扫一扫，h5Enter为H5页面地址，androidEnter为原生页面类名，params为其参数
 */
public class ModuleLoadBean {
    public String h5Enter;
    public String androidEnter;
    public String menukey;
    /**
     * Null when the stored JSON has no params; ModuleRegistry then gives the module an empty list.
     */
    public List<ParamBean> params;
}
