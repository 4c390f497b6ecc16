/*
 * Lazily created singleton wrapping the vivo PushClient. init stores the Context that every later
 * call passes to PushClient.getInstance, so it must run first. requestRegId and turnOffPush
 * forward the SDK's state code to an optional callback; the registration id does not come back
 * through them but is stored by VivoPushReceiver via setRegId.
 */
package com.quaralia.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.PushClient;

public class VivoPushManager {
    
    private static VivoPushManager instance;
    private Context context;
    private String regId;
    
    public static final VivoPushManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new VivoPushManager();
        return instance;
    }
    
    public void init(Context context) {
        this.context = context;
    }
    
    public void turnOffPush(final IntResultCallback listener) {
        PushClient.getInstance(this.context).turnOffPush(new com.vivo.push.IPushActionListener() {
            
            @Override
            public void onStateChanged(int state) {
                if (listener != null && !TextUtils.isEmpty(String.valueOf(state))) {
                    listener.onResult(state);
                }
            }
        });
    }
    
    /**
     * Null until the receiver has delivered an id.
     */
    public String getRegId() {
        return regId;
    }
    
    public void setRegId(String regId) {
        this.regId = regId;
    }
    
    public void requestRegId(final IntResultCallback listener) {
        // Calls the SDK's initialize() before requesting the id with turnOnPush().
        PushClient.getInstance(this.context).initialize();
        PushClient.getInstance(this.context).turnOnPush(new com.vivo.push.IPushActionListener() {
            
            @Override
            public void onStateChanged(int state) {
                if (listener != null && !TextUtils.isEmpty(String.valueOf(state))) {
                    listener.onResult(state);
                }
            }
        });
    }
}
