/*
 * Holds a message's push payload and serializes it to the JSON text stored in the PushInfo column.
 */
package com.quaralia.message.bean;

import com.google.gson.JsonObject;

public class PushInfoBean {
    public String content;
    public String url;
    public String icon;
    public String title = "";

    public String toJson() {
        JsonObject j = new JsonObject();
        j.addProperty("title", title);
        // Only title is always written; a null content, url or icon is left out.
        if (content != null) {
            j.addProperty("content", content);
        }
        if (url != null) {
            j.addProperty("url", url);
        }
        if (icon != null) {
            j.addProperty("icon", icon);
        }
        return j.toString();
    }
}
