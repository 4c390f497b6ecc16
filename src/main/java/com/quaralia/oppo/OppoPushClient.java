package com.quaralia.oppo;

import android.content.Context;

/**
 * OPPO推送插件
 */
public class OppoPushClient {

    private static OppoPushClient instance;

    /**
     * Created on first call and then reused for the rest of the process.
     */
    public static final OppoPushClient getInstance() {
        if (instance == null) {
            instance = new OppoPushClient();
        }
        return instance;
    }

    private Context context;

    /** 初始化实例 */
    public boolean init(Context context, boolean isDebugMode) {

        // register uses this context, so init must run before register.
        this.context = context;

        b.e.a.a.a_2.a(context, isDebugMode);

        // The return value comes directly from a_2.a(), called after setup.
        return b.e.a.a.a_2.a();

    }

    /** 注册客户端 */
    public void register(String appKey, String appSecret, final OppoPushListener listener) {
        // listener must not be null; every callback is forwarded to it with its arguments as given
        // and without filtering.
        b.e.a.a.a_2.a(this.context, appKey, appSecret, new b.e.a.a.b.a_2() {

            @Override
            public void a(int status) {
                listener.onStatus(status);
            }

            @Override
            public void b(int status, String s1) {
                listener.onErrorMessage(status, s1);
            }

            @Override
            public void a(int status, String s1) {
                listener.onStatusMessage(status, s1);
            }

            @Override
            public void b(int status, int errorCode) {
                listener.onErrorPair(status, errorCode);
            }

            @Override
            public void a(int status, int code) {
                listener.onStatusPair(status, code);
            }
        });
    }

}
