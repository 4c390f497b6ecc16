/*
 * Keeps one Paho async client per process. getInstance builds it on the first call and returns
 * that same object until reset clears the static reference.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.Date;

/*
    描述：共享的MQTT客户端对象
 */
public class SharedMqttClient extends org.eclipse.paho.client.mqttv3.MqttAsyncClient
{
    /** 共享实例 */
    private static SharedMqttClient instance;

    /** 构造函数 */
    private SharedMqttClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

    /**
     * 共享实例访问器
     * @param serverURI 服务器地址
     * @param clientId 客户端标识
     * @param persistence 持久化机制
     * @return SharedMqttClient 共享的mqtt客户端实例
     */
    public static synchronized SharedMqttClient getInstance(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        // Runs under the class lock, so concurrent first calls still create only one client. The
        // arguments matter only when the client is created.
        if (instance == null) {
            instance = new SharedMqttClient(serverURI, clientId, persistence);
        }
        return instance;
    }


    /** 重置共享实例 */
    public void reset() {
        // Clears only the static reference and does not close this object, so callers close it
        // first.
        instance = null; // 单例还原到最初的状态
    }

    /**
     * Creation time in epoch milliseconds, logged to tell one shared client from the next.
     */
    public long createdAt = new Date().getTime();
}
