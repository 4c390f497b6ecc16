/*
 * Shows a caller-ID banner over other apps while the phone rings. On a ringing event whose number
 * has at least 11 characters, it asks the contact plugin for one matching contact. When the reply
 * arrives and the phone is still ringing, it draws that contact's display name and base unit name
 * in a full-width overlay TextView. An idle event removes the banner. The window manager, the
 * banner view and the last call state are static, so all listener instances share one banner and
 * one state, and a lookup still in flight sees state changes made after it was sent.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallerInfoListener extends PhoneStateListener
{

    /**
     * Assigned only when a banner is added, and checked together with floatView before any
     * removal.
     */
    private static WindowManager windowManager;
    private static TextView floatView;
    /**
     * Last state passed to onCallStateChanged; the lookup callback reads it, so a reply that
     * arrives after the call was answered (state 2) or ended (state 0) draws nothing.
     */
    private static int callState;
    private Context context;

    public CallerInfoListener(Context context) {
        this.context = context;
    }

    /**
     * Asks the package manager whether this package holds the named overlay permission; it is
     * consulted only below API 26, to pick the window type.
     */
    private boolean hasOverlayPermission() {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        boolean permission = (packageManager.checkPermission("android.permission.SYSTEM_OVERLAY_WINDOW", packageName)
                == PackageManager.PERMISSION_GRANTED);

        return permission;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Recorded before any branch, so unhandled states such as off-hook still update what a
        // pending lookup sees.
        callState = state;
        try {
            if (state == 1) {//手机振铃
                // Empty or shorter numbers, for example a 5-digit service number, skip the lookup
                // entirely.
                if(TextUtils.isEmpty(incomingNumber)||incomingNumber.length()<11){
                    return;
                }
                Map<String, String> params = new HashMap<>(16);
                params.put("method", "searchContactsWithKeyword");
                params.put("keyword", incomingNumber);
                params.put("currentpageindex", "1");
                // One result from the first page is all the banner needs.
                params.put("pagesize", "1");
                PluginRouter.getInstance().callByName(context, "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                    // A failed lookup leaves no banner.
                    @Override
                    public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject extra) {
                    }

                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // infolist is read as a list of string maps, and only its first entry is
                        // used.
                        List<Map<String, String>> infoList = new Gson().fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        String showText="";
                        if(infoList!=null&&!infoList.isEmpty()){
                            showText=infoList.get(0).get("displayname")+"\n"+infoList.get(0).get("baseouname");
                        }
                        // showText stays empty when the list is null or empty, so nothing is drawn
                        // in that case.
                        if(!TextUtils.isEmpty(showText) && callState == 1){
                            // Each ringing event creates a new view and replaces the static
                            // reference; a banner still shown from an earlier event is removed
                            // first.
                            if (windowManager != null && floatView != null) {
                                try {
                                    windowManager.removeView(floatView);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            floatView = new TextView(context);
                            floatView.setBackgroundColor(Color.parseColor("#16ABEA"));
                            floatView.setTextColor(Color.WHITE);
                            floatView.setText(showText);
                            floatView.setTextSize(20);
                            floatView.setPadding(30, 30, 30, 30);
                            floatView.setGravity(Gravity.CENTER);
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            // From API 26 on an app's overlay window can only be TYPE_APPLICATION_OVERLAY.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            }
                            else if(hasOverlayPermission()) {
                                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                            }
                            else {
                                // Without the overlay permission, API 24-25 use TYPE_PHONE and
                                // older levels fall back to TYPE_TOAST.
                                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                                }
                                else {
                                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                                }
                            }
                            // Not focusable, so the banner never takes key input from the call
                            // screen; not touch-modal, so touches outside it reach the windows
                            // underneath.
                            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.alpha = 0.7f;
                            // The window manager is fetched on each display and kept in the static
                            // field so the idle branch can remove the view later.
                            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            windowManager.addView(floatView, params);
                        }
                    }
                });
            }
            else if (state == 0 && windowManager != null && floatView != null) {//手机空闲
                // floatView is cleared after removal, so a second idle event does not call
                // removeView again.
                windowManager.removeView(floatView);
                floatView = null;
            }
        }
        catch (Exception e) {
            // Exceptions in the synchronous part are only printed, so the listener keeps receiving
            // later states; the lookup callback runs later, outside this try.
            e.printStackTrace();
        }

    }
}
