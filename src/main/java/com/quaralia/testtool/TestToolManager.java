package com.quaralia.testtool;

import android.content.Context;

import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;

public class TestToolManager {
    public static void show(Context context) {
        FloatWindow.show(context, TestToolFloatView.class);
    }

    public static void showAtTop(Context context) {
        // The window is shown first, and only then is its state set to STATE_TOP.
        FloatWindow.show(context, TestToolFloatView.class);
        FloatWindow.setState(context, TestToolFloatView.class, FloatWindow.STATE_TOP);
    }
}
