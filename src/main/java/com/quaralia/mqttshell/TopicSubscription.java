/*
 * Pairs topic filters with their QoS levels by index. Both arrays are kept by reference, as given.
 */
package com.quaralia.mqttshell;

/*
    描述：主题与消息等级对象
 */
public class TopicSubscription {

    public TopicSubscription(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    /** 主题 */
    String[] topics;
    /** 消息等级 */
    int[] qos;
    public int[] getQos() {
        return qos;
    }
}
