/*
 * Runs as a started, sticky Android service that holds one MQTT connection, built from the options
 * kept in MessageManager. startMqttService and stopMqttService are its entry points, and stopping
 * clears those options first so that a later start finds nothing to connect with. Of the
 * MqttListener callbacks, only onMessageArrived does any work. It posts messages on a
 * common-message topic that matches the current user to EventBus and, when the session allows,
 * shows them as a notification. The connection is shut down on a background thread in onDestroy.
 */
package com.quaralia.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.media.NotificationHelper;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.support.AppSession;
import com.quaralia.message.manager.MessageManager;
import com.quaralia.mqttshell.MqttClient;
import com.quaralia.mqttshell.MqttConnection;
import com.quaralia.mqttshell.MqttListener;
import com.quaralia.mqttshell.MqttOptions;
import com.quaralia.mqttshell.MqttToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 和服务器建立mqtt通道连接的服务，主要是接收消息，写成持久服务
 */
public class MessageMqttService extends Service implements MqttListener {

    /**
     * Current connection; it is created in onStartCommand and released and set to null in
     * onDestroy.
     */
    MqttClient client;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients only start and stop this service; binding is not supported.
        return null;
    }

    public static void startMqttService(Context context) {
        Intent intent =
                new Intent(context, MessageMqttService.class);
        context.startService(intent);
    }


    public static void stopMqttService(Context context) {
        // The options are cleared before stopping, so if the system restarts the sticky service,
        // onStartCommand sees null options and does not reconnect.
        MessageManager.getInstance().setMqttClient(null);
        Intent intent = new Intent(context, MessageMqttService.class);
        context.stopService(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service callbacks run on the main thread, so the client is stopped or destroyed on a
        // separate thread. A connected client is stopped; otherwise it is destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    try {
                        if (client.isConnected()) {
                            client.stop();
                        } else {
                            client.destroy();
                        }
                        client = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new connection is made only when there is none or it has dropped, so repeated
        // startService calls keep using a live client.
        if (client == null || !client.isConnected()) {
            try {
                MqttOptions options = MessageManager.getInstance().getMqttClient();
                if (options != null) {
                    client = new MqttConnection(options, this);
                    if (!client.isConnected()) {
                        client.start();
                    }
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    /**
     * The connection-state callbacks from here down to onDisconnectFailure have empty bodies.
     */
    public void onConnecting() {

    }

    @Override
    public void onConnectSuccess() {

    }

    public void onDisconnecting() {

    }

    @Override
    public void onConnectFailure(Throwable throwable) {

    }

    @Override
    public void onConnectionLost(Throwable throwable) {

    }

    @Override
    public void onSubscribeSuccess() {

    }

    @Override
    public void onPublishSuccess(MqttToken token) {

    }

    @Override
    public void onDisconnectSuccess() {

    }

    public void onReconnecting() {

    }

    @Override
    public void onSubscribeFailure() {

    }

    @Override
    public void onPublishFailure(MqttToken token) {

    }

    @Override
    public void onDisconnectFailure() {

    }

    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // The topic prefix filters out other channels, and isUserSubscribed checks the client's
        // topic list for the current user's topic.
        if (topic.startsWith("topic-common-message-") && isUserSubscribed()) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", topic);
                map.put("message", message.toString());
                // The raw topic and text go to EventBus subscribers whether or not a notification
                // is shown.
                MessageEvent event = new MessageEvent(4099, map);
                EventBus.getDefault().post(event);
                if (AppSession.getInstance().isEnabled()) {
                    NotificationHelper helper = new NotificationHelper(this);
                    // The payload must be a JSON object with title and typename. The type name
                    // becomes the notification title and the message title its body, and any parse
                    // error is caught below and only printed.
                    JsonObject jsonObject = new JsonParser().parse(message.toString()).getAsJsonObject();
                    String title = jsonObject.get("title").getAsString();
                    String typeName = jsonObject.get("typename").getAsString();
                    helper.setTitle(typeName);
                    helper.setContent(title);
                    MqttMessage localMessage = message;
                    helper.show(localMessage.getPayload(), PreferenceUtil.getNotifyMode(AppConfig.getContext()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当前用户是否在已订阅的主题中
     */
    public boolean isUserSubscribed() {
        // Builds the user's topic from the common prefix followed by the userguid in the session's
        // user info.
        List<String> topics = client.getTopics();
        return topics.contains("topic-common-message-" + AppSession.getInstance().getUserInfo().optString("userguid"));
    }

}
