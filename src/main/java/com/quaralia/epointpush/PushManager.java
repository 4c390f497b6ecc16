/*
 * Registers the device with the push service of whichever phone maker PushChannelDetector
 * identifies, and keeps the resulting token in the "epointPushToken" preference. When the
 * "message" feature is on, the token is sent to the server through PluginRouter, and a successful
 * report of a non-empty token sets "epointPushStatus" to "1". requestToken uses that flag to skip
 * registration and only re-report the stored token. init must run first, because it stores the
 * context that registerOppo and updateServerDeviceNum use. unregister clears the status, reports
 * an emptied device number and stops the maker client in the background. Successful callbacks
 * receive a JSON object with a "token" property, or null.
 */
package com.quaralia.epointpush;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.epointpush.util.PushChannelDetector;
import com.quaralia.huawei.HuaweiPushClient;
import com.quaralia.meizu.MeizuPushClient;
import com.quaralia.oppo.OppoPushClient;
import com.quaralia.oppo.OppoPushListener;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.vivo.VivoPushManager;
import com.quaralia.xiaomi.XiaomiPushManager;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class PushManager {
    /**
     * Created on the first getInstance call.
     */
    private static PushManager instance;
    private Context context;
    /**
     * Read only by registerOppo, which passes it to the client's init; setPushEnabled changes it.
     */
    private boolean pushEnabled = false;
    /**
     * Created by whichever method first needs background work, then shared by every registration
     * and by unregister.
     */
    TaskRunner taskRunner;

    /**
     * Runs the register call on the task runner and reads the push id once it succeeds. A thrown
     * exception reaches the callback as code -1 with the exception's message.
     */
    private void registerMeizu(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        taskRunner.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MeizuPushClient.getInstance().register();
                // The returned 0 is ignored; onSuccess reads the push id from the client instead.
                return 0;
            }
        }, new ThreadCallback() {
            @Override
            public void onFailed(Throwable error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                String token = MeizuPushClient.getInstance().getPushId();
                String oldToken = PreferenceUtil.getString("epointPushToken");
                // The token counts as new only if it is non-empty and the stored one is empty or
                // does not start with it. Example: stored "abc" and new "abc" answers with the
                // stored value, while new "xyz" is stored and reported.
                boolean shouldUpdate = !TextUtils.isEmpty(token) && (TextUtils.isEmpty(oldToken) || !oldToken.startsWith(token));
                if (shouldUpdate) {
                    String fullToken = MeizuPushClient.getInstance().getPushId() + "";
                    PreferenceUtil.putString("epointPushToken", fullToken);

                    // With "message" on, the callback is answered after the server call; otherwise
                    // it is answered at once and "epointPushStatus" is left as it was.
                    if (AppSession.getInstance().isFeatureEnabled("message")) {
                        updateServerDeviceNum(fullToken, callback);
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("token", fullToken);
                        if (callback != null) {
                            callback.onResponse(json);
                        }
                    }
                } else if (callback != null) {
                    answerUnchanged(token, oldToken, callback);
                }
            }
        });
    }

    /**
     * Needs the app key and secret from string resources and fails with -1 at once if either is
     * empty. The result arrives in onRegister; the other listener methods do nothing.
     */
    private void registerOppo(final ResponseCallback<JsonObject> callback) {
        final String appKey = context.getString(R.string.epoint_push_oppo_appkey);
        final String appSecret = context.getString(R.string.epoint_push_oppo_appsecret);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (callback != null) {
                callback.onFailure(-1, "", null);
            }
            return;
        }
        if (OppoPushClient.getInstance().init(AppContextHolder.getContext(), pushEnabled)) {
            OppoPushClient.getInstance().register(appKey, appSecret, new OppoPushListener() {
                @Override
                public void onUnRegister(int code) {
                }

                @Override
                public void onSetPushTime(int code, String message) {
                }

                @Override
                public void onGetPushStatus(int code, int status) {
                }

                @Override
                public void onRegister(int code, String message) {
                    if (code == 0) {
                        // Code 0 means message holds the token, which is stored with a ";oppo"
                        // suffix, so "R1" becomes "R1;oppo". No comparison with the stored token
                        // is made here.
                        String fullToken = message + ";oppo";
                        PreferenceUtil.putString("epointPushToken", fullToken);
                        if (AppSession.getInstance().isFeatureEnabled("message")) {
                            updateServerDeviceNum(fullToken, callback);
                        } else {
                            JsonObject json = new JsonObject();
                            json.addProperty("token", fullToken);
                            if (callback != null) {
                                callback.onResponse(json);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, "", null);
                        }
                    }

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {
                }
            });
        }
    }

    /**
     * Same pattern as registerMeizu, except that the stored token carries a ";vivo" suffix.
     */
    private void registerVivo(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        taskRunner.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                VivoPushManager.getInstance().requestRegId(null);
                return 0;
            }
        }, new ThreadCallback() {
            @Override
            public void onFailed(Throwable error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                String token = VivoPushManager.getInstance().getRegId();
                String oldToken = PreferenceUtil.getString("epointPushToken");
                // The bare id is compared with the stored suffixed value, and startsWith lets them
                // match: stored "V9;vivo" with id "V9" stays unchanged and answers "V9;vivo".
                boolean shouldUpdate = !TextUtils.isEmpty(token) && (TextUtils.isEmpty(oldToken) || !oldToken.startsWith(token));
                if (shouldUpdate) {
                    // vivo的token后面加上";vivo"
                    String fullToken = VivoPushManager.getInstance().getRegId() + ";vivo";
                    PreferenceUtil.putString("epointPushToken", fullToken);

                    if (AppSession.getInstance().isFeatureEnabled("message")) {
                        updateServerDeviceNum(fullToken, callback);
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("token", fullToken);
                        if (callback != null) {
                            callback.onResponse(json);
                        }
                    }
                } else if (callback != null) {
                    answerUnchanged(token, oldToken, callback);
                }
            }
        });
    }

    /**
     * Same pattern as registerMeizu, with the registration id stored as the token.
     */
    private void registerXiaomi(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        taskRunner.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                XiaomiPushManager.getInstance().register();
                return 0;
            }
        }, new ThreadCallback() {
            @Override
            public void onFailed(Throwable error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                String token = XiaomiPushManager.getInstance().getRegId();
                String oldToken = PreferenceUtil.getString("epointPushToken");
                boolean shouldUpdate = !TextUtils.isEmpty(token) && (TextUtils.isEmpty(oldToken) || !oldToken.startsWith(token));
                if (shouldUpdate) {
                    String fullToken = XiaomiPushManager.getInstance().getRegId() + "";
                    PreferenceUtil.putString("epointPushToken", fullToken);

                    if (AppSession.getInstance().isFeatureEnabled("message")) {
                        updateServerDeviceNum(fullToken, callback);
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("token", fullToken);
                        if (callback != null) {
                            callback.onResponse(json);
                        }
                    }
                } else if (callback != null) {
                    answerUnchanged(token, oldToken, callback);
                }
            }
        });
    }

    /**
     * A maker's registration that gave no id fails; an id already stored is answered as it stands.
     */
    private void answerUnchanged(String token, String oldToken, ResponseCallback<JsonObject> callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onFailure(-1, "", null);
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("token", oldToken);
            callback.onResponse(json);
        }
    }

    private void unregisterHuawei(final ResponseCallback<JsonObject> callback) {
        HuaweiPushClient.getInstance().unregister();
    }

    private void unregisterMeizu(final ResponseCallback<JsonObject> callback) {
        MeizuPushClient.getInstance().unregister();
    }

    private void unregisterVivo(final ResponseCallback<JsonObject> callback) {
        VivoPushManager.getInstance().turnOffPush(null);
    }

    private void unregisterXiaomi(final ResponseCallback<JsonObject> callback) {
        XiaomiPushManager.getInstance().unregister();
    }

    /**
     * Checks the makers in a fixed order and uses the first match; a device that matches none
     * fails with -1 and an empty message.
     */
    private void dispatchRegister(final ResponseCallback<JsonObject> callback) {
        if (PushChannelDetector.isHuawei()) {
            registerHuawei(callback);
        } else if (PushChannelDetector.isXiaomi()) {
            registerXiaomi(callback);
        } else if (PushChannelDetector.isMeizu()) {
            registerMeizu(callback);
        } else if (PushChannelDetector.isOppo()) {
            registerOppo(callback);
        }
        else if (PushChannelDetector.isVivo()) {
            registerVivo(callback);
        } else {
            if (callback != null) {
                callback.onFailure(-1, "", null);
            }
        }
    }

    /**
     * Fetches the token on the task runner and, unlike the other makers, always writes it without
     * comparing it to the stored one. The token goes to setCcimToken before it is saved and
     * reported.
     */
    private void registerHuawei(final ResponseCallback<JsonObject> callback) {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        taskRunner.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return HuaweiPushClient.getInstance().getToken();
            }
        }, new ThreadCallback() {
            @Override
            public void onFailed(Throwable error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage(), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                String token = data.toString();
                String fullToken = token + "";

                String preToken = PreferenceUtil.getString("epointPushToken");
                if (preToken.endsWith("") && TextUtils.isEmpty(token)) {
                    fullToken = preToken;
                }


                //将推送token设置给CCIM
                setCcimToken(fullToken);

                PreferenceUtil.putString("epointPushToken", fullToken);

                if (AppSession.getInstance().isFeatureEnabled("message")) {
                    updateServerDeviceNum(fullToken, callback);
                } else {
                    JsonObject json = new JsonObject();
                    json.addProperty("token", fullToken);
                    if (callback != null) {
                        callback.onResponse(json);
                    }
                }
            }
        });
    }

    /**
     * A status of "1" means an earlier report succeeded, so no maker registration runs. The stored
     * token is sent to the server again when "message" is on and the token is non-empty; otherwise
     * the callback receives null. Any other status starts a full registration.
     */
    public void requestToken(ResponseCallback<JsonObject> callback) {
        if (TextUtils.equals("1", PreferenceUtil.getString("epointPushStatus"))) {// 推送已注册
            String token = PreferenceUtil.getString("epointPushToken");
            if (AppSession.getInstance().isFeatureEnabled("message") && !TextUtils.isEmpty(token)) {
                updateServerDeviceNum(token, callback);
            } else {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

        } else {
            dispatchRegister(callback);
        }
    }

    public static final PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Stores the context and initialises the detected maker's client with ids from string
     * resources; the Oppo client has no branch here because registerOppo initialises it itself.
     * Returns this for chaining, as in getInstance().init(context).register(callback).
     */
    public PushManager init(Context context) {
        this.context = context;
        if (PushChannelDetector.isHuawei()) {
            HuaweiPushClient.getInstance().init(context);
        } else if (PushChannelDetector.isXiaomi()) {
            XiaomiPushManager.getInstance().init(context, context.getString(R.string.epoint_push_xiaomi_appid), context.getString(R.string.epoint_push_xiaomi_appkey));
        } else if (PushChannelDetector.isMeizu()) {
            MeizuPushClient.getInstance().init(context, context.getString(R.string.epoint_push_meizu_appid), context.getString(R.string.epoint_push_meizu_appkey));
        } else if (PushChannelDetector.isVivo()) {
            VivoPushManager.getInstance().init(context);
        }
        return this;
    }

    /**
     * Takes effect on the next registerOppo call only.
     */
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    /**
     * Registers every time, whatever "epointPushStatus" holds, unlike requestToken.
     */
    public void register(ResponseCallback<JsonObject> callback) {
        dispatchRegister(callback);
    }

    /**
     * Calls the message plugin's updateDeviceNum with the token, or with "clean" when the token is
     * empty. For an empty token both outcomes set status "0" and answer null, so clearing counts
     * as done even if the server call fails. For a real token, success sets status "1" and answers
     * {"token": token}, while failure passes the error on and leaves the status alone.
     */
    private void updateServerDeviceNum(final String token, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateDeviceNum");
        if (TextUtils.isEmpty(token)) {
            params.put("devicenumber", "clean");
        } else {
            params.put("devicenumber", token);
        }
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(final JsonObject data) {
                if (TextUtils.isEmpty(token)) {
                    PreferenceUtil.putString("epointPushStatus", "0");
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    PreferenceUtil.putString("epointPushStatus", "1");
                    if (callback != null) {
                        JsonObject res = new JsonObject();
                        res.addProperty("token", token);
                        if (callback != null) {
                            callback.onResponse(res);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData) {
                if (TextUtils.isEmpty(token)) {
                    PreferenceUtil.putString("epointPushStatus", "0");
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(errCode, errDesc, errData);
                    }
                }
            }
        });
    }

    /**
     * Status is set to "0" first in every case, so the next requestToken registers again; abort
     * true stops there. Otherwise the server clear and the maker unregister run with no ordering
     * between them, and the callback hears only from updateServerDeviceNum.
     */
    public void unregister(final ResponseCallback<JsonObject> callback, boolean abort) {
        PreferenceUtil.putString("epointPushStatus", "0");
        if (!abort) {
            if (AppSession.getInstance().isFeatureEnabled("message")) {
                updateServerDeviceNum("", callback);
            }
            if (taskRunner == null) {
                taskRunner = new TaskRunner();
            }
            taskRunner.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    if (PushChannelDetector.isHuawei()) {
                        unregisterHuawei(callback);
                    } else if (PushChannelDetector.isXiaomi()) {
                        unregisterXiaomi(callback);
                    } else if (PushChannelDetector.isMeizu()) {
                        unregisterMeizu(callback);
                    } else if (PushChannelDetector.isVivo()) {
                        unregisterVivo(callback);
                    }
                    return null;
                }
            }, null);
        }
    }

    /**
     * 将推送token设置给CCIM
     */
    private void setCcimToken(String fullToken) {
        if (fullToken.endsWith("")) {
            fullToken = fullToken.substring(0, fullToken.length() - 7);
            if (AppSession.getInstance().isFeatureEnabled("ccim")) {
                try {
                    // Reflection leaves no compile-time dependency on that class; if it is missing
                    // or the static setToken(String) call fails, the stack trace is printed and
                    // the caller carries on.
                    Class clz = Class.forName("com.kook.libs.utils.sys.PushTokenManager");
                    Method setToken = clz.getDeclaredMethod("setToken", String.class);
                    setToken.invoke(null, fullToken);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
