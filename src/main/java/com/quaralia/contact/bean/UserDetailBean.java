/*
 * Full user record parsed by Gson from the user arrays of sync responses, with field names
 * matching the JSON keys, and passed in lists to ContactDao.saveUsers. equals compares the scalar
 * fields and getContentValues turns them into a column map; neither touches secondoulist.
 */
package com.quaralia.contact.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

public class UserDetailBean
{
    public String userguid;

    public String loginid;

    public String displayname;

    public String ouguid;

    public String ouname;

    /**
     * Defaults to empty rather than null; Gson builds objects through the no-argument constructor,
     * so the default stays when the JSON has no baseouname key.
     */
    public String baseouname = "";

    public String ordernumber;

    public String title;

    public String telephoneoffice;

    public String telephonehome;

    public String mobile;

    public String email;

    public String sex;

    public String fax;

    public String postaladdress;

    public String postalcode;

    /**
     * When the ccim feature is on, ContactSyncManager copies ccworksequenceid into this key in the
     * JSON before parsing, so it holds that value instead.
     */
    public String sequenceid;

    public String shortmobile;

    public String photourl;

    public String pinyininitials;

    /**
     * Parsed from the JSON like the other fields but left out of both equals and getContentValues.
     */
    public List<SecondOUBean> secondoulist;

    /**
     * Overloads rather than overrides Object.equals; null returns false, otherwise every String
     * field is compared with TextUtils.equals, treating two nulls as equal, and the first
     * difference returns false.
     */
    public boolean equals(UserDetailBean o)
    {
        if (o == null)
        {
            return false;
        }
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
        if (!TextUtils.equals(ouguid, o.ouguid))
        {
            return false;
        }
        if (!TextUtils.equals(ouname, o.ouname))
        {
            return false;
        }
        if (!TextUtils.equals(baseouname, o.baseouname))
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
        if (!TextUtils.equals(telephoneoffice, o.telephoneoffice))
        {
            return false;
        }
        if (!TextUtils.equals(telephonehome, o.telephonehome))
        {
            return false;
        }
        if (!TextUtils.equals(mobile, o.mobile))
        {
            return false;
        }
        if (!TextUtils.equals(email, o.email))
        {
            return false;
        }
        if (!TextUtils.equals(sex, o.sex))
        {
            return false;
        }
        if (!TextUtils.equals(fax, o.fax))
        {
            return false;
        }
        if (!TextUtils.equals(postaladdress, o.postaladdress))
        {
            return false;
        }
        if (!TextUtils.equals(postalcode, o.postalcode))
        {
            return false;
        }
        if (!TextUtils.equals(sequenceid, o.sequenceid))
        {
            return false;
        }
        if (!TextUtils.equals(shortmobile, o.shortmobile))
        {
            return false;
        }
        if (!TextUtils.equals(photourl, o.photourl))
        {
            return false;
        }
        if (!TextUtils.equals(pinyininitials, o.pinyininitials))
        {
            return false;
        }
        return true;
    }

    /**
     * Builds one entry per String field, 20 in all, with null fields stored as null values; column
     * names are mostly PascalCase, but the phone columns are Telephoneoffice and Telephonehome.
     */
    public ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("UserGuid", userguid);
        values.put("LoginId", loginid);
        values.put("DisplayName", displayname);
        values.put("OuGuid", ouguid);
        values.put("OuName", ouname);
        values.put("OrderNumber", ordernumber);
        values.put("Title", title);
        values.put("Telephoneoffice", telephoneoffice);
        values.put("Telephonehome", telephonehome);
        values.put("Mobile", mobile);
        values.put("Email", email);
        values.put("Sex", sex);
        values.put("Fax", fax);
        values.put("PostalAddress", postaladdress);
        values.put("PostalCode", postalcode);
        values.put("SequenceId", sequenceid);
        values.put("ShortMobile", shortmobile);
        values.put("PhotoUrl", photourl);
        values.put("PinYinInitials", pinyininitials);
        values.put("BaseOuName", baseouname);
        return values;
    }

}
