/*
 * Startable header that is given its LinearLayout and binds each item's tip, image, title and
 * container views. It also reports whether it is expanded.
 */
package com.quaralia.app.c;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.baseactivity.control.Startable;
import com.quaralia.ui.widget.DrawableText;

public interface HeaderView extends Startable {
    void setHeader(LinearLayout layHeader);

    void bindItem(DrawableText tip, ImageView img, TextView title, LinearLayout item);

    boolean isExpanded();
}
