package com.quaralia.core.application;

import android.content.Context;

/**
 * 功能：应用级操作的入口
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** 重新登录 */
    public void relogin(Context context) {
        // Goes through logout, so the subclass's onLogout decides what opens next.
        FrmApplication.getInstance().logout(context);
    }
}
