/*
 * Callback that receives a file path, its new checked state and an int folder position.
 */
package com.quaralia.ui.component.filechoose.listener;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface FileCheckView extends ControlMarker {
    void onFileChecked(int folderPos, String path, Boolean isChecked);
}
