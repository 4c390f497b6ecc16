package com.quaralia.testtool.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗：把一个 View 类（带 (Context) 构造方法）放进应用悬浮窗（TYPE_APPLICATION_OVERLAY，需悬浮窗权限），
 * 盖在各页面之上，每个类一个窗口，占屏幕下半部分；状态 0 移到屏幕上半部分，1 回到下半部分
 */
public class FloatWindow {
    public static final int STATE_TOP = 0;
    public static final int STATE_BOTTOM = 1;

    /**
     * Keyed by class, so there is at most one window per view class. An entry exists only while
     * its window is added.
     */
    private static final Map<Class<? extends View>, View> windows = new HashMap<>();
    /**
     * Listeners are kept after dismiss and fire again on every later close.
     */
    private static final Map<Class<? extends View>, Runnable> dismissListeners = new HashMap<>();

    public static void show(Context context, Class<? extends View> viewClass) {
        if (windows.containsKey(viewClass)) {
            return;
        }
        View view;
        try {
            // Built with the application context, so the window holds no activity.
            view = viewClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
        } catch (ReflectiveOperationException e) {
            // A class without a public (Context) constructor, or one whose constructor throws,
            // ends here as an IllegalArgumentException carrying the class name.
            throw new IllegalArgumentException(viewClass.getName(), e);
        }
        // Half the screen height, e.g. 1920 px gives 960. Not focusable and not touch-modal, so
        // touches outside the window reach the page beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager(context).addView(view, params);
        windows.put(viewClass, view);
    }

    public static void setState(Context context, Class<? extends View> viewClass, int state) {
        View view = windows.get(viewClass);
        if (view == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.gravity = state == STATE_TOP ? Gravity.TOP : Gravity.BOTTOM;
        windowManager(context).updateViewLayout(view, params);
    }

    public static boolean isShowing(Class<? extends View> viewClass) {
        return windows.containsKey(viewClass);
    }

    /**
     * 关闭窗口，并告知 setOnDismissListener 登记的监听
     */
    public static void dismiss(Context context, Class<? extends View> viewClass) {
        // Removed from the map first, so isShowing is already false when the listener runs.
        View view = windows.remove(viewClass);
        if (view == null) {
            return;
        }
        windowManager(context).removeView(view);
        Runnable listener = dismissListeners.get(viewClass);
        if (listener != null) {
            listener.run();
        }
    }

    public static void setOnDismissListener(Class<? extends View> viewClass, Runnable listener) {
        dismissListeners.put(viewClass, listener);
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
