package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

/**
 * Playback controls. start is redeclared from Startable.
 */
public interface MediaView extends Startable {
    void prepare();

    @Override
    void start();

    void pause();

    void stop();
}
