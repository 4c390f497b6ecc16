/*
 * Download progress display with stopped, downloading and completed states, current-of-count
 * progress with speed text, and the file name and size.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.ControlMarker;

public interface ProgressView extends ControlMarker {
    void showStopped();

    void showDownloading();

    void showCompleted();

    void updateProgress(long current, long count, String speed);

    void showFileInfo(String fileName, String fileSize);
}
