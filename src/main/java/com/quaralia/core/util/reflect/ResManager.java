package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.AppContextHolder;

/**
 * 功能：按资源名称查找应用包中的资源 id，找不到时返回 0
 */
public class ResManager {

    /**
     * Searches only this app's package. Returns 0 when no resource of that type and name exists.
     */
    public static int getResourseIdByName(String type, String name) {
        Context context = AppContextHolder.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }

    public static int getColorInt(String name) {
        return getResourseIdByName("color", name);
    }

    public static int getIdInt(String name) {
        return getResourseIdByName("id", name);
    }

    public static int getDrawableInt(String name) {
        int id = getResourseIdByName("drawable", name);
        // Tries mipmap only when no drawable of that name exists. The result is still 0 if neither
        // has it.
        return id != 0 ? id : getResourseIdByName("mipmap", name);
    }
}
