/*
 * Lightweight user record used for sorting: compareTo orders by order number, highest first, and
 * breaks ties by pinyin initials ascending.
 */
package com.quaralia.contact.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class UserBean implements Comparable<UserBean>, Serializable
{
    public String userguid;

    public String loginid;

    public String displayname;

    public String ordernumber;

    public String pinyininitials;

    public String title;

    public String ouguid;

    public String ouname;

    public String baseouname;

    public String sequenceid;

    public String photourl;

    /**
     * Compares only the identity, name, order, title and photo fields; ouguid, ouname, baseouname,
     * sequenceid and pinyininitials are ignored. o must not be null.
     */
    public boolean equals(UserBean o)
    {
        if (!TextUtils.equals(userguid, o.userguid))
        {
            return false;
        }
        if (!TextUtils.equals(loginid, o.loginid))
        {
            return false;
        }
        if (!TextUtils.equals(displayname, o.displayname))
        {
            return false;
        }
        if (!TextUtils.equals(ordernumber, o.ordernumber))
        {
            return false;
        }
        if (!TextUtils.equals(title, o.title))
        {
            return false;
        }
        if (!TextUtils.equals(photourl, o.photourl))
        {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(@NonNull UserBean o)
    {
        // Replaces nulls with empty strings on both objects, mutating the compared instances, so
        // later comparisons see the same values.
        if (ordernumber == null)
        {
            ordernumber = "";
        }
        if (o.ordernumber == null)
        {
            o.ordernumber = "";
        }
        if (pinyininitials == null)
        {
            pinyininitials = "";
        }
        if (o.pinyininitials == null)
        {
            o.pinyininitials = "";
        }
        if (TextUtils.equals(ordernumber, o.ordernumber))
        {
            return pinyininitials.compareTo(o.pinyininitials);
        }
        else
        {
            // Different order numbers compare numerically, in descending order: with "10" and "9",
            // result = 9 - 10 = -1, so "10" sorts first.
            try
            {
                long o1 = Long.parseLong(ordernumber);
                long o2 = Long.parseLong(o.ordernumber);
                long result = o2 - o1;
                return result == 0 ? 0 : (result > 0 ? 1 : -1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached when either order number is not a long, an empty string included; falls back
            // to reversed string order, so "b" sorts before "a".
            return o.ordernumber.compareTo(ordernumber);
        }
    }
}
