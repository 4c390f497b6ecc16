/*
 * Startable view that lays out grouped string-map rows inside a given LinearLayout.
 */
package com.quaralia.app.c;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.List;
import java.util.Map;

public interface LayoutGroupView extends Startable {
    void showLayout(LinearLayout content, List<List<Map<String, String>>> groupList);
}
