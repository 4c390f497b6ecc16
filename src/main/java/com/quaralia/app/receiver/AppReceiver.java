/*
 * Reacts to two system broadcasts. On a phone-state change it registers a contact plugin provider
 * by class name. Then, if the caller-info preference is "1", it passes the current call state and
 * the incoming number to a lazily created CallerInfoListener. After boot, if the push feature is
 * enabled, it registers the push provider and asks it, through the plugin router, to register push
 * again.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.presenter.CallerInfoListener;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.dispatch.PluginRouter;

import java.util.HashMap;
import java.util.Map;

public class AppReceiver extends FrmBroadcastReceiver {
    /**
     * Created on first use and reused for later broadcasts handled by this same receiver instance.
     */
    private CallerInfoListener phoneStateListener;

    /**
     * Creates the provider by class name through its no-argument constructor. If the class is
     * missing or cannot be created, the stack trace is printed and nothing is registered.
     */
    private void registerProvider(String pluginName, String className) {
        try {
            PluginProvider targetProver = (PluginProvider) Class.forName(className).newInstance();
            PluginRouter.getInstance().register(pluginName, "provider", targetProver);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration runs on every phone-state broadcast, before the caller-info check, so the
        // provider is registered even when caller info is off.
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) {
            //注册插件
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");
            if ("1".equals(PreferenceUtil.getValue(AppConfig.getCallerInfoKey()))) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The call state comes from TelephonyManager, but the number comes from the
                    // intent extras. The number stays "" when there are no extras, and may be null
                    // when the extra key is missing.
                    int state = tm.getCallState();
                    Bundle bundle = intent.getExtras();
                    String phoneNumber = "";
                    if (bundle != null) {
                        phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }
                    if (phoneStateListener == null) {
                        phoneStateListener = new CallerInfoListener(context);
                    }
                    phoneStateListener.onCallStateChanged(state, phoneNumber);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            /* 判断推送是否打开，如果打开，注册推送 */
            boolean isNotifyOpen = AppSession.getInstance().isFeatureEnabled("epointpush");
            if (isNotifyOpen) {
                registerProvider("epointpush", "com.quaralia.epointpush.plugin.EpointPushProvider");
                Map<String, String> map = new HashMap<>();
                map.put("method", "registerPush");
                map.put("isreregister", "1");
                // The route name is the plugin, the provider and the operation joined by dots. The
                // map asks for registerPush with isreregister set to "1". No callback is passed,
                // so the result is not observed here.
                PluginRouter.getInstance().callByName(context, "epointpush.provider.operation", map, null);
            }
        }
    }
}
