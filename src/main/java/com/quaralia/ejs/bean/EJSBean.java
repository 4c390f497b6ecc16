/*
 * Holds one page's settings as public mutable fields: a URL that defaults to about:blank, a page
 * style, an open style and an orientation.
 */
package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * 功能:EJS 配置对象
 */

public class EJSBean implements Serializable {
    /**
     * 页面链接
     */
    public String pageUrl = "about:blank";

    /**
     * 加载网页的样式
     */
    public int pageStyle = 1;

    /**
     * 打开新页面的方式
     */
    public int openStyle = 0;

    public int orientation = 1;

    /**
     * Returns a new instance carrying the same four field values, so changes to the copy leave
     * this one untouched.
     */
    public EJSBean copy() {
        EJSBean b = new EJSBean();
        b.orientation = orientation;
        b.pageStyle = pageStyle;
        b.pageUrl = pageUrl;
        b.openStyle = openStyle;
        return b;
    }

    public EJSBean() {
    }

    public EJSBean(String url) {
        this.pageUrl = url;
    }
}
