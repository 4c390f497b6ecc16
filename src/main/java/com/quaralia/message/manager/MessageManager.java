/*
 * Holds the message module's process-wide state in a lazily created singleton. It loads the
 * service config from preferences on construction, then builds, caches and hands out MQTT options
 * for the logged-in user. MessageRequests reads the REST URL and channel id through getConfig.
 * getMqttClient combines that config with the session's userguid and the device id.
 */
package com.quaralia.message.manager;

import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.core.util.support.UrlUtil;
import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.mqttshell.MqttOptions;
import com.quaralia.mqttshell.TopicSubscription;

import java.util.UUID;

/**
 * 消息管家
 */
public class MessageManager {
    private static MessageManager instance;
    private MessageConfigBean config;
    private MqttOptions mqttClient;

    private MessageManager() {
        initConfig();
    }

    /**
     * An injected client stays in use only while the session reports a login; otherwise the next
     * getMqttClient call discards it.
     */
    public void setMqttClient(MqttOptions mqttClient) {
        this.mqttClient = mqttClient;
    }

    public MqttOptions getMqttClient() {
        // Rebuilds when nothing is cached or the user is not logged in. The cache is cleared
        // first, so any failed check below leaves it empty.
        if (mqttClient == null || !AppSession.getInstance().isLogin()) {
            mqttClient = null;
            if (config == null) {
                return null;
            }
            // Client id is "userguid_deviceId"; each null return below leaves no cached client
            // and yields null to the caller.
            String clientId = buildClientId();
            if (TextUtils.isEmpty(clientId)) {
                return null;
            }

            String url = config.mqttserveruri;
            if (!UrlUtil.isUrl(url)) {
                return null;
            }

            String userGuid = AppSession.getInstance().getUserInfo().optString("userguid");
            if (TextUtils.isEmpty(userGuid)) {
                return null;
            }

            String username = config.username;

            String password = config.password;

            // There is one topic per user, and each qos entry matches the topic at the same index;
            // QoS 1 asks for at-least-once delivery.
            String[] subTopic = new String[]{"topic-common-message-" + userGuid};
            int[] qos = new int[]{1};

            mqttClient = new MqttOptions(url, clientId, username, password);
            mqttClient.setStoragePath(PathUtil.getStoragePath() + "mqtt/");
            mqttClient.setAutoReconnect(true);
            mqttClient.setSubscription(new TopicSubscription(subTopic, qos));
        }
        return mqttClient;
    }

    /**
     * Returns userguid_deviceid, for example u1_d9. Without a device id it falls back to a random
     * UUID, so the id changes each time the client is rebuilt.
     */
    private String buildClientId() {
        String userGuid = AppSession.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(userGuid)) {
            return null;
        }
        String uuid = KeyboardUtil.getDeviceId(AppContextHolder.getContext());
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return userGuid + "_" + uuid;
    }


    /**
     * The first call constructs the manager and so reads the preferences; later calls return the
     * same instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取配置，进行模块初始化
     */
    public void initConfig() {
        MessageConfigBean config = new MessageConfigBean();
        config.username = "YOUR_MQTT_USERNAME";
        config.password = "YOUR_MQTT_PASSWORD";
        config.channelid = PreferenceUtil.getValue("message-channel-id");
        config.messageresturl = PreferenceUtil.getValue("message-rest-url");
        config.mqttserveruri = PreferenceUtil.getValue("message-mqtt-uri");
        // Replacing the config leaves a cached MQTT client as it is, so the client keeps the old
        // server address until it is rebuilt.
        setConfig(config);
    }

    public void setConfig(MessageConfigBean config) {
        this.config = config;
    }

    public MessageConfigBean getConfig() {
        // The fallback keeps callers off a null config; getBaseUrl then yields an empty URL.
        if (config == null) {
            config = new MessageConfigBean();
            config.channelid = "";
            config.messageresturl = "";
            config.mqttserveruri = "";
            config.password = "";
            config.username = "";
        }
        return config;
    }
}
