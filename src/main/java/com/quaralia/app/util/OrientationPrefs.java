/*
 * Reads the face-tracking orientation stored as "ftOrient" in the private "ArcFaceDemo"
 * preferences.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OrientationPrefs {
    // 从SharedPreferences读取ft的orient值
    public static int getFtOrientation(Context context) {
        // A null context and a missing key both give the same default, 3.
        if (context == null) {
            return 3;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ArcFaceDemo",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("ftOrient", 3);
    }
}
