package com.quaralia.mqttshell;

import java.util.List;

/**
 * Mqtt客户端对象规格
 */
public interface MqttClient {

    //连接服务器
    void start();

    //断开连接
    void stop() throws Exception;

    //彻底销毁资源
    void destroy() throws Exception;

    //判断是否已经连接
    boolean isConnected();

    //获取客户端标识
    String getClientId();

    //获取订阅的主题
    List<String> getTopics();
    
}
