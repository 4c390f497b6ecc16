/*
 * Startup contract: initialise with a context, report login state, load through a callback and
 * expose error text.
 */
package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;

/**
 * 初始化
 */
public interface AppInitializer {

    void init(Context context);

    boolean isLoggedIn();

    void load(Context context,ResponseCallback callback);

    String getErrorText();
}
