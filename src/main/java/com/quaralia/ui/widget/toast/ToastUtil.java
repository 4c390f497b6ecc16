/*
 * Shows long or short toasts, doing nothing at all when the text is null or empty or the context
 * is null.
 */
package com.quaralia.ui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void showLong(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShort(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
