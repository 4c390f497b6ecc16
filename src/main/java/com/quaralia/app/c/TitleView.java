package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

/**
 * The search screen's presenter: searches people by the typed keyword.
 */
public interface TitleView extends Startable {
    void search(String keyword);
}
