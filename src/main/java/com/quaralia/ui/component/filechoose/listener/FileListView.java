package com.quaralia.ui.component.filechoose.listener;

import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.io.File;
import java.util.List;

/**
 * View contract for showing one list of files with a loading flag, or an empty state.
 */
public interface FileListView extends ControlMarker {
    void showFiles(List<File> files, Boolean isLoading);

    void showEmpty();
}
