package com.quaralia.core.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quaralia.core.net.TrustAllImageDownloader;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：应用基类，保存应用实例，记录打开的 Activity 和进入后台的时间，提供退出登录的入口
 */
public class FrmApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static FrmApplication instance;
    private final List<Activity> activityList = new ArrayList<>();
    private Activity currentActivity;
    private int startedCount;
    private long appStopTime;
    private boolean restored;
    private boolean firstCreated;

    public static FrmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // Other processes skip ImageLoader setup; isInited guards against a second init.
        if (shouldInit() && !ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new TrustAllImageDownloader(this)).build());
        }
    }

    /** 只在主进程中初始化 */
    public boolean shouldInit() {
        return isMainProcess();
    }

    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // If the process list can't be read, the process counts as main so init still runs.
        if (processes == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Secondary processes are named package plus a suffix, e.g. "pkg:push", so only
                // the bare package name matches.
                return getPackageName().equals(info.processName);
            }
        }
        // Own pid not found in the list: also treated as main.
        return true;
    }

    public List<Activity> getActivityList() {
        // The live list, in creation order; callers see later changes.
        return activityList;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getCurrentContext() {
        // Falls back to the application when no Activity has resumed or the last resumed one is
        // destroyed.
        return currentActivity != null ? currentActivity : this;
    }

    public Activity getTopActivity() {
        // Last created, not necessarily the one in front; currentActivity tracks the last resumed.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /** 应用最近一次进入后台的时间，未进入过后台时为 0 */
    public long getAppStopTime() {
        return appStopTime;
    }

    /** 进程被回收后由系统恢复页面（而不是从启动页进入）时需要重启应用 */
    public boolean shouldRestart() {
        return restored;
    }

    /**
     * Activity 创建时 created 为 true；应用从后台回到前台时以回到前台的 Activity 调用，created 为 false。
     */
    public void onActivityLifecycleChanged(Activity activity, boolean created) {
    }

    /** 退出登录：清除会话、关闭所有页面，子类在 onLogout 中再清理数据并打开登录页 */
    public void logout(Context context) {
        onLogout(context);
    }

    /**
     * reLogin, restart, restartLogin and onLoginExpired all end in logout and so in onLogout.
     */
    public void reLogin(Context context) {
        logout(context);
    }

    public void restart(Context context) {
        logout(context);
    }

    public void restartLogin(Activity activity) {
        logout(activity);
    }

    public void onLoginExpired(Context context) {
        logout(context);
    }

    public void onLogout(Context context) {
        // 先在登录服务上注销当前令牌（请求在清除会话前取得令牌）
        if (AppSession.getInstance().getUserToken().has("access_token")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "cancelToken");
            // Callback is null: the cancel result is ignored and logout does not wait for it.
            PluginRouter.getInstance().callByName(this, "sso.provider.serverOperation", params, null);
        }
        AppSession.getInstance().logout();
        // Iterates a copy because onActivityDestroyed removes entries from activityList.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first Activity in the process sets restored: saved state there means the system
        // rebuilt the page after the process was killed.
        if (!firstCreated) {
            firstCreated = true;
            restored = savedInstanceState != null;
        }
        activityList.add(activity);
        onActivityLifecycleChanged(activity, true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // startedCount going from 0 to 1 means the app came back to the front; appStopTime > 0
        // skips the first launch.
        if (startedCount == 1 && appStopTime > 0) {
            onActivityLifecycleChanged(activity, false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Kept across pause and cleared only on destroy, so it can be a stopped page.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // No started Activity left means the app is in the background; the time is kept for
        // getAppStopTime.
        if (startedCount == 0) {
            appStopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
