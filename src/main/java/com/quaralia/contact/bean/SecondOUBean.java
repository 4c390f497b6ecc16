package com.quaralia.contact.bean;

import android.content.ContentValues;

/**
 * 人员的兼职部门（Frame_SecondOU 表的一行，不含 UserGuid）.
 */
public class SecondOUBean {
    public String ouguid;
    public String title;
    public String ordernumber;
    public String mark;

    /**
     * Keys are Frame_SecondOU column names; UserGuid is not included, so a row written for a user
     * needs it added to these values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("OuGuid", ouguid);
        values.put("Title", title);
        values.put("OrderNumber", ordernumber);
        values.put("Mark", mark);
        return values;
    }
}
