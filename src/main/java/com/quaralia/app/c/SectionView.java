/*
 * Startable view that renders grouped string-map rows as sections inside a given LinearLayout.
 */
package com.quaralia.app.c;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.List;
import java.util.Map;

public interface SectionView extends Startable {
    void showSections(LinearLayout content, List<List<Map<String, String>>> groupList);
}
