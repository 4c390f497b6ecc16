package com.quaralia.app.bean;

/**
 * 模块参数：name=value（H5模块拼到地址后，原生模块作为Intent的extra；tip-type为角标类型）
 */
public class ParamBean {
    /**
     * Filled by Gson from the Froward column JSON read in ModuleRegistry.
     */
    public String name;
    public String value;
}
