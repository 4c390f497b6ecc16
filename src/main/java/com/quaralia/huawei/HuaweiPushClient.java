package com.quaralia.huawei;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * 华为推送：token 由 HMS 取得，应用 id 来自 agconnect 配置
 */
public class HuaweiPushClient {

    private static final String SCOPE = "HCM";
    private static HuaweiPushClient instance;
    private Context context;
    private String appId;

    public static final HuaweiPushClient getInstance() {
        if (instance == null) {
            instance = new HuaweiPushClient();
        }
        return instance;
    }

    /**
     * Must run before getToken or unregister, which both use the context and the app id set here.
     */
    public void init(Context context) {
        this.context = context;
        this.appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
    }

    /** 取得 token，在子线程中调用 */
    public String getToken() {
        return HmsInstanceId.getInstance(context).getToken(appId, SCOPE);
    }

    /**
     * Deletes the token for the same app id and HCM scope that getToken uses.
     */
    public void unregister() {
        HmsInstanceId.getInstance(context).deleteToken(appId, SCOPE);
    }
}
