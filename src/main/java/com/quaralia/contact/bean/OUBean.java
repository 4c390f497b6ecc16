/*
 * Holds one organisational unit as parsed by Gson from the sync responses and turns it into
 * ContentValues for ContactDao. Every field is a String, flags and counts included, so values are
 * kept exactly as received.
 */
package com.quaralia.contact.bean;

import android.content.ContentValues;
import android.text.TextUtils;

public class OUBean
{
    public String ouguid;
    public String fullouname;
    public String ouname;
    public String parentouguid;
    public String haschilduser;
    public String haschildou;
    public String ordernum;
    public String usercount;

    /**
     * Overloads rather than overrides Object.equals; compares all eight fields with
     * TextUtils.equals, where two nulls count as equal, and returns false at the first mismatch. o
     * must not be null.
     */
    public boolean equals(OUBean o)
    {
        if (!TextUtils.equals(ouguid, o.ouguid))
        {
            return false;
        }
        if (!TextUtils.equals(fullouname, o.fullouname))
        {
            return false;
        }
        if (!TextUtils.equals(ouname, o.ouname))
        {
            return false;
        }
        if (!TextUtils.equals(parentouguid, o.parentouguid))
        {
            return false;
        }
        if (!TextUtils.equals(haschilduser, o.haschilduser))
        {
            return false;
        }
        if (!TextUtils.equals(haschildou, o.haschildou))
        {
            return false;
        }
        if (!TextUtils.equals(ordernum, o.ordernum))
        {
            return false;
        }
        if (!TextUtils.equals(usercount, o.usercount))
        {
            return false;
        }
        return true;
    }

    public ContentValues getContentValues()
    {
        // Keys are PascalCase column names; a null field is put as a null value rather than left
        // out.
        ContentValues values = new ContentValues();
        values.put("OuGuid", ouguid);
        values.put("FullOuName", fullouname);
        values.put("OuName", ouname);
        values.put("ParentOuGuid", parentouguid);
        values.put("HasChildUser", haschilduser);
        values.put("HasChildOu", haschildou);
        values.put("OrderNum", ordernum);
        values.put("UserCount", usercount);
        return values;
    }

}
