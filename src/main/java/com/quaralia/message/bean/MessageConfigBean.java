package com.quaralia.message.bean;

/**
 * 消息模块配置：MQTT 账号、渠道、消息接口地址与 MQTT 服务地址
 */
public class MessageConfigBean {
    /**
     * Plain field holder with no defaults or checks, so unset fields are null.
     */
    public String username;
    public String password;
    public String channelid;
    public String messageresturl;
    public String mqttserveruri;
}
