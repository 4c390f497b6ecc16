/*
 * Media picker display for folders given as file groups with a current index, per-item selection,
 * a title, and a visible range within a total.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.io.File;
import java.util.List;

public interface MediaSelectView extends ControlMarker {
    void showFolders(List<List<File>> mediaGroups, int current);

    void refresh();

    void setItemSelected(boolean selected, int checkedIndex);

    void showTitle(String result);

    void setRange(int start, int last, int total);
}
