package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;

/**
 * 判断上下文能否加载图片：所在Activity未结束、未销毁
 */
public class ContextUtil {

    /**
     * Any non-null context that is not an Activity counts as valid, and null gives false.
     * Activity.isDestroyed needs API 17.
     */
    public static boolean isValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
