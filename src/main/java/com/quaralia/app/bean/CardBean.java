/*
 * Serializable card record holding id, title, mark, icon and page URLs, native tag, an order and a
 * height unit.
 */
package com.quaralia.app.bean;

import java.io.Serializable;

public class CardBean implements Serializable {
    public String id;
    public String title;
    public String mark;
    public String iconurl;
    public String pageurl;
    public String nativetag;
    public int order;
    public int heightunit;
}
