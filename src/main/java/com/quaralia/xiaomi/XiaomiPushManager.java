/*
 * Lazily created singleton around MiPushClient. init stores the context and app credentials and
 * returns this, so a call can chain straight into register(). register passes those credentials to
 * MiPushClient.registerPush only in the app's main process, while unregister runs without that
 * check. regId is only held here and is filled from outside through setRegId.
 */
package com.quaralia.xiaomi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiPushManager {
    private static XiaomiPushManager instance;
    private Context context;
    private String appId;
    private String appKey;
    private String regId;
    
    public static final XiaomiPushManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new XiaomiPushManager();
        return instance;
    }
    
    /**
     * True when some running process entry has this process's pid and the application's default
     * process name; a process started under another name returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    
    public XiaomiPushManager init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        return this;
    }
    
    public void register() {
        if (isMainProcess()) {
            MiPushClient.registerPush(this.context, this.appId, this.appKey);
        }
    }
    
    public void unregister() {
        MiPushClient.unregisterPush(this.context);
    }
    
    public String getRegId() {
        return regId;
    }
    
    public void setRegId(String regId) {
        this.regId = regId;
    }
    
}
