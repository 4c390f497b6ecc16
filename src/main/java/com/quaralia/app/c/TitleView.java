package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

/**
 * A title bar whose hint text can be set.
 */
public interface TitleView extends Startable {
    void setHint(String string);
}
