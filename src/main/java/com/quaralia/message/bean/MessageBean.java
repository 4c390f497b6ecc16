/*
 * Holds one message, converts it into a database row and defines the order used when messages are
 * sorted.
 */
package com.quaralia.message.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public class MessageBean implements Comparable<MessageBean> {

    public String messageguid;
    public String typeid = "";
    public String typename = "";
    public String moduleguid;
    public PushInfoBean pushinfo;
    public String sendtime;
    public String fromusername;
    public int istop = 0;
    /**
     * 免打扰
     */
    public int isenable = 1;
    public int tips = 0;
    @Deprecated
    public int isshow = 1;

    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();

        value.put("MessageId", messageguid);
        value.put("TypeId", typeid);
        value.put("TypeName", typename);
        value.put("ModuleId", moduleguid);

        // pushinfo must be set before this call; the column stores the JSON text from
        // PushInfoBean.toJson.
        value.put("PushInfo", pushinfo.toJson());

        value.put("Sendtime", sendtime);
        value.put("FromUsername", fromusername);
        value.put("IsTop", istop);
        // The isenable flag is stored in the IsNotify column.
        value.put("IsNotify", isenable);
        value.put("Tips", tips);
        value.put("IsShow", isshow);
        return value;
    }

    /**
     * Messages from im sort after all others, but only when both senders are non-null. Next,
     * higher istop comes first: this 1 against other 0 gives -1. Last, sendtime is compared in
     * reverse string order, so "b" precedes "a". Both sendtime values must be non-null.
     */
    @Override
    public int compareTo(@NonNull MessageBean o) {
        if (fromusername != null && o.fromusername != null) {
            if (fromusername.equals("im") && !o.fromusername.equals("im")) {
                return 1;
            } else if (!fromusername.equals("im") && o.fromusername.equals("im")) {
                return -1;
            }
        }

        if (istop != o.istop) {
            return o.istop - istop;
        }

        return o.sendtime.compareTo(sendtime);
    }
}
