/*
 * Empty object that an MqttAction carries and that is handed back to the publish listener
 * callbacks.
 */
package com.quaralia.mqttshell;

/**
 * MQTt令牌对象（消息发布）
 */
public class MqttToken {

    public MqttToken(){

    }

}
