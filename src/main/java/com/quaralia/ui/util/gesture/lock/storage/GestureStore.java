package com.quaralia.ui.util.gesture.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势图案的存储：每个键下一串数字，每个点一位（row * 3 + column）
 */
public class GestureStore {

    private final SharedPreferences preferences;

    private GestureStore(Context context) {
        // The application context keeps the store from holding on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("gesture_store", Context.MODE_PRIVATE);
    }

    public static GestureStore from(Context context) {
        // A new object on each call, but every one reads and writes the same preference file.
        return new GestureStore(context);
    }

    /** 保存的原文，没有时为 null */
    public String loadRaw(String key) {
        return preferences.getString(key, null);
    }

    /** 保存的图案，没有时为 null */
    public byte[] loadPattern(String key) {
        String raw = loadRaw(key);
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        byte[] pattern = new byte[raw.length()];
        for (int i = 0; i < pattern.length; i++) {
            // One digit per point: "0478" gives {0, 4, 7, 8}; this works only because each value
            // is a single digit.
            pattern[i] = (byte) (raw.charAt(i) - '0');
        }
        return pattern;
    }

    public void savePattern(String key, byte[] pattern) {
        StringBuilder raw = new StringBuilder();
        for (byte b : pattern) {
            // Appends the decimal value, so values must stay between 0 and 9 to read back
            // correctly.
            raw.append(b);
        }
        // commit writes synchronously, so the pattern is stored before the caller goes on, for
        // example to finish().
        preferences.edit().putString(key, raw.toString()).commit();
    }

    public void clearPattern(String key) {
        preferences.edit().remove(key).commit();
    }
}
