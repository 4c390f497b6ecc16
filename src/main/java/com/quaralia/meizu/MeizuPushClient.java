package com.quaralia.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;

/**
 * 魅族推送
 */
public class MeizuPushClient {

    private static MeizuPushClient instance;
    private Context context;
    private String appId;
    private String appKey;

    public static final MeizuPushClient getInstance() {
        if (instance == null) {
            instance = new MeizuPushClient();
        }
        return instance;
    }

    /**
     * Must run before register, getPushId and unregister. register and unregister pass the same id
     * and key.
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void register() {
        PushManager.register(context, appId, appKey);
    }

    public String getPushId() {
        return PushManager.getPushId(context);
    }

    public void unregister() {
        PushManager.unRegister(context, appId, appKey);
    }
}
