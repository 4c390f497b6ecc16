/*
 * Wraps the process-wide SharedMqttClient for one MqttOptions config and turns Paho's asynchronous
 * callbacks into MqttListener events. The constructor builds the connect options and registers
 * itself as the message callback. start, subscribe and stop each tag their request with an
 * MqttAction, so onSuccess and onFailure can branch on its code. A successful connect subscribes
 * the configured topics. A successful disconnect closes the client and clears the shared instance,
 * so the next construction gets a new one. When logging is enabled, each step is written to a
 * daily file through log.
 */
package com.quaralia.mqttshell;

import com.quaralia.mqttshell.logging.FileLogger;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
    描述：mqtt连接类
 */
public class MqttConnection implements MqttCallback, org.eclipse.paho.client.mqttv3.IMqttActionListener, MqttClient {

    MqttOptions config;
    MqttListener listener;
    /**
     * Comes from SharedMqttClient.getInstance, so every MqttConnection built before a reset shares
     * this client, and the last setCallback call decides which connection receives its events.
     */
    SharedMqttClient client; //共享的mqtt客户端对象
    MqttClientPersistence persistence;
    MqttConnectOptions options;

    public MqttConnection (MqttOptions config, MqttListener listener) throws MqttException {
        this.config = config;
        this.listener = listener;

        // Holds in-flight message state only in memory, so it does not survive a process restart.
        persistence = new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence();
        // If a shared instance already exists, it keeps its original server URI and client id, and
        // the arguments passed here are ignored.
        client = SharedMqttClient.getInstance(config.getServerUri(), config.getClientId(), persistence);
        client.setCallback(this);

        options = new MqttConnectOptions();
        options.setCleanSession(config.isCleanSession());// 是否清除session
        options.setUserName(config.getUsername()); // 用户名
        // The configured password must be non-null, because toCharArray is called on it directly.
        options.setPassword(config.getPassword().toCharArray()); // 用户密码
        options.setAutomaticReconnect(config.isAutoReconnect()); // 自动重连
    }

    /**
     * MQTT连接丢失
     * @param cause 错误信息
     */
    @Override
    public void connectionLost (Throwable cause) {
        // The listener is told first, then the loss is logged together with the shared client's
        // creation time.
        listener.onConnectionLost(cause);
        this.log("mqtt连接丢失" + " - " + client.createdAt);
        cause.printStackTrace();
    }

    /** 释放MQTT客户端资源 */
    @Override
    public void destroy() throws MqttException {
        // These steps run in order with reset last; if disconnectForcibly or close throws MqttException, reset is skipped and the
        // shared instance stays in place.
        client.disconnectForcibly();
        client.close();
        client.reset(); // 重设客户端到最初状态
    }

    @Override
    public boolean isConnected() {
        // A null client counts as disconnected instead of throwing.
        if (client == null) return false;
        return client.isConnected(); // 获取客户端是连通的
    }

    @Override
    public void start() {
        try {
            this.log("mqtt启动服务");
            // Returns at once, and the outcome arrives later in onSuccess or onFailure with code
            // MQTT_CONNECT. Only exceptions that connect throws synchronously reach the catch
            // below, which also reports them through onConnectFailure.
            client.connect(options, new MqttAction(MqttAction.MQTT_CONNECT, null), this);
        } catch (Exception ex){
            this.log("mqtt服务启动错误");
            ex.printStackTrace();
            listener.onConnectFailure(ex);
        }
    }

    @Override
    public void stop() throws Exception {
        this.log("mqtt停止服务");
        // The disconnect result arrives later in a handler; close and reset run only in the
        // MQTT_DISCONNECT branch of the success handler.
        client.disconnect(new MqttAction(MqttAction.MQTT_DISCONNECT, null), this);
        this.log("mqtt停止服务成功");
    }

    /**
     * 消息到达
     * @param topic 主题
     * @param message 消息内容
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception
    {
        listener.onMessageArrived(topic, message);
        this.log("新消息 - "  + topic + " - " + message.toString());
    }

    // 订阅多个主题
    public void subscribe(String[] topics, int[] qos) throws MqttException {
        // topics and qos are matched by index, so both arrays must have the same length.
        // Completion is reported through the MQTT_SUBSCRIBE branches.
        client.subscribe(topics, qos, new MqttAction(MqttAction.MQTT_SUBSCRIBE, null), this);
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public List<String> getTopics() {
        // Arrays.asList returns a fixed-size view backed by the configured array, so callers
        // cannot add or remove topics through it.
        return config.subscription == null ? Collections.<String>emptyList() : Arrays.asList(config.subscription.topics);
    }

    @Override
    public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken iMqttDeliveryToken) {

    }

    /**
     * 消息处理成功
     * @param token 令牌
     */
    @Override
    public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
        // Only tokens that carry an MqttAction are handled; any other token is ignored without a
        // log entry.
        Object object = token.getUserContext();
        if (!(object instanceof MqttAction)) return;
        MqttAction action = (MqttAction)object;

        if (action.code == MqttAction.MQTT_CONNECT) {
            listener.onConnectSuccess();
            this.log("mqtt连接成功 - " + client.createdAt);
            this.log("clientid - " + client.getClientId() + " hostUri - " + client.getServerURI());

            // 订阅相关配置的主题
            if (config.subscription != null)
            {
                try {
                    // Subscribing from inside the connect callback means topics are sent only once
                    // the connection exists. A synchronous failure is logged and printed but not
                    // reported to the listener.
                    subscribe(config.getSubscription().topics, config.getSubscription().getQos());
                }
                catch (MqttException ex) {
                    this.log("主题订阅错误");
                    ex.printStackTrace();
                }
            }

        } else if (action.code == MqttAction.MQTT_PUBLISH){ // 消息处理成功

            // The MqttToken stored in the action is handed back, so the listener can match the
            // result to its publish request.
            listener.onPublishSuccess(action.token); //发布成功
            this.log("消息发送成功");

        } else if (action.code == MqttAction.MQTT_SUBSCRIBE) {

            listener.onSubscribeSuccess();

        } else  if (action.code == MqttAction.MQTT_DISCONNECT){

            this.log("mqtt - 断开成功");
            listener.onDisconnectSuccess();

            try {
                client.close();
            } catch (MqttException ex) {
                ex.printStackTrace();
            } finally {
                // reset sits in finally so the next getInstance builds a new client even if close
                // throws.
                client.reset(); // 重设客户端到最初状态
            }
        }


    }

    @Override
    public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable error) {
        Object object = token.getUserContext();
        // An error without an MqttAction context is only printed, and no listener is called.
        if (!(object instanceof MqttAction)) {
            error.printStackTrace();
            return;
        }
        MqttAction action = (MqttAction)object;

        if (action.code == MqttAction.MQTT_CONNECT){ //连接失败

             this.log("mqtt连接失败");
             listener.onConnectFailure(error);

        } else if (action.code == MqttAction.MQTT_PUBLISH) { // 消息处理失败

            this.log("mqtt消息发送失败");
            listener.onPublishFailure(action.token); //发布失败

        } else if (action.code == MqttAction.MQTT_SUBSCRIBE){

            this.log("主题订阅失败");
            listener.onSubscribeFailure();

        } else if (action.code == MqttAction.MQTT_DISCONNECT) {

            this.log("客户端断开失败");
            listener.onDisconnectFailure();

        }

        // Printed after whichever branch ran, including codes that match no branch.
        error.printStackTrace();
    }

    /**
     * 根据配置的日志地址向文件追加写入日志
     * @param message 消息内容
     */
    public void log(String message)
    {
        // Nothing is written unless logging is enabled. A FileNotFoundException from the file
        // writer is printed and swallowed, so a missing or unwritable log file does not interrupt
        // the caller.
        if (config.isLogEnabled()){
            try {
                String logContent = "[epoint-mqtt] - " + message;
                getClass().getName();
                FileLogger.appendDailyLog(config.getLogDir(), logContent);
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

}
