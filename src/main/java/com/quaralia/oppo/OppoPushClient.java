/*
 * Lazily created singleton that initialises the HeytapPushManager push SDK and forwards its
 * registration callbacks to an OppoPushListener. init must run before register, because register
 * passes the SDK the Context that init stored.
 */
package com.quaralia.oppo;

import android.content.Context;

/**
 * OPPO推送插件
 */
public class OppoPushClient {

    private static OppoPushClient instance;

    public static final OppoPushClient getInstance() {
        if (instance == null) {
            instance = new OppoPushClient();
        }
        return instance;
    }

    private Context context;

    /** 初始化实例 */
    public boolean init(Context context, boolean isDebugMode) {

        // Kept for register, so calling register before init passes a null context.
        this.context = context;

        com.heytap.msp.push.HeytapPushManager.init(context, isDebugMode);

        // The return value comes directly from isSupportPush(), called after setup.
        return com.heytap.msp.push.HeytapPushManager.isSupportPush();

    }

    /** 注册客户端 */
    public void register(String appKey, String appSecret, final OppoPushListener listener) {
        // Each SDK callback is relayed unchanged to the listener. The anonymous class captures the
        // listener, which is why the parameter is final, and the listener must not be null.
        com.heytap.msp.push.HeytapPushManager.register(this.context, appKey, appSecret, new com.heytap.msp.push.callback.ICallBackResultService() {

            @Override
            public void onUnRegister(int status) {
                listener.onUnRegister(status);
            }

            @Override
            public void onSetPushTime(int status, String s1) {
                listener.onSetPushTime(status, s1);
            }

            @Override
            public void onRegister(int status, String s1) {
                listener.onRegister(status, s1);
            }

            @Override
            public void onGetNotificationStatus(int status, int errorCode) {
                listener.onGetNotificationStatus(status, errorCode);
            }

            @Override
            public void onGetPushStatus(int status, int code) {
                listener.onGetPushStatus(status, code);
            }
        });
    }

}
