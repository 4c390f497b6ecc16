/*
 * Pairs an operation code with an optional MqttToken. MqttConnection passes one as the Paho user
 * context so its callbacks can tell which request finished.
 */
package com.quaralia.mqttshell;

/**
 * MQTt操作动作
 */
public class MqttAction {

    /** 动作代码 - 连接 */
    public static final int MQTT_CONNECT = 1;

    /** 动作代码 - 发布 */
    public static final int MQTT_PUBLISH = 2;

    /** 动作代码 - 订阅 */
    public static final int MQTT_SUBSCRIBE = 3;

    /** 动作代码 - 断开 */
    public static final int MQTT_DISCONNECT = 4;

    public int code;
    public MqttToken token;

    public MqttAction(int actionCode, MqttToken actionToken) {
        this.code = actionCode;
        this.token = actionToken;
    }
}
