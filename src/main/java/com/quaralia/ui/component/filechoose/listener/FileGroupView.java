package com.quaralia.ui.component.filechoose.listener;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.io.File;
import java.util.List;

/**
 * View contract that receives grouped file lists with a starting index, plus per-folder count
 * updates.
 */
public interface FileGroupView extends ControlMarker {
    void showGroups(List<List<File>> groups, int initIdx);

    void onFileCountChanged(int folderPos, int count, int localPos);
}
