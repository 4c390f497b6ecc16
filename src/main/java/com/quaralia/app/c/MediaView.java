package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

/**
 * Download controls. start is redeclared from Startable.
 */
public interface MediaView extends Startable {
    void openFile();

    @Override
    void start();

    void cancelDownload();

    void startDownload();
}
