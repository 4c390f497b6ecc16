package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * mqtt异步事件监听器
 */
public interface MqttListener {

    //mqtt连接成功
    void onConnectSuccess();

    //mqtt连接失败
    void onConnectFailure(Throwable error);

    //mqtt连接进入非预期的断开状态
    void onConnectionLost(Throwable cause);

    //收到订阅过的消息
    void onMessageArrived(String topic, MqttMessage message);

    //消息发布成功
    void onPublishSuccess(MqttToken token);

    //消息发布失败
    void onPublishFailure(MqttToken token);

    //主题订阅成功
    void onSubscribeSuccess();

    //主题订阅失败
    void onSubscribeFailure();

    //客户端断开连接成功
    void onDisconnectSuccess();

    //客户端断开连接失败
    void onDisconnectFailure();

}
