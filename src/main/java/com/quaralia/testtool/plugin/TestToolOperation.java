package com.quaralia.testtool.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginTask;
import com.quaralia.testtool.TestToolManager;
import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 测试工具悬浮窗的开关，按 "method"：getIsOpenTestTool 答 isOpenTestTool（1 开着）；openTestTool 打开悬浮窗，
 * 没有悬浮窗权限时转到系统的授权页；openTestTool/closeTestTool 答 isOpen；setCloseCallBack 在悬浮窗每次关闭时回调
 */
public class TestToolOperation extends PluginTask {

    @Override
    public void execute(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        String method = params.get("method");
        if ("getIsOpenTestTool".equals(method)) {
            answer(callback, "isOpenTestTool");
        } else if ("setCloseCallBack".equals(method)) {
            // Replaces any earlier close callback. The same callback is answered with an empty
            // object on every later close.
            FloatWindow.setOnDismissListener(TestToolFloatView.class, new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(new JsonObject());
                }
            });
        } else if ("openTestTool".equals(method)) {
            // Before Android 6.0 the overlay needs no runtime grant. Without the grant only the
            // settings page opens, so the answer below reports the window as it was before this
            // call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                TestToolManager.show(context);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is set because context may not be an Activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            answer(callback, "isOpen");
        } else if ("closeTestTool".equals(method)) {
            FloatWindow.dismiss(context, TestToolFloatView.class);
            answer(callback, "isOpen");
        } else {
            sendParamError(callback);
        }
    }

    /**
     * 1 while the window is showing, 0 otherwise.
     */
    private void answer(ResponseCallback<JsonObject> callback, String key) {
        JsonObject result = new JsonObject();
        result.addProperty(key, FloatWindow.isShowing(TestToolFloatView.class) ? 1 : 0);
        callback.onResponse(result);
    }
}
