/*
 * Holds the connection settings and logging choices that MqttConnection reads. Only the
 * constructor sets the server URI, client id and credentials.
 */
package com.quaralia.mqttshell;

import android.os.Environment;

/**
 * Mqtt配置对象
 */
public class MqttOptions {

    /**
     * cleanSession and logEnabled start false, autoReconnect starts true and subscription starts
     * null; subscription, autoReconnect, storagePath, logEnabled and logDir have setters.
     */
    public MqttOptions(String serverUri, String clientId, String username, String password){
        // Values are stored as given, with no null checks. MqttConnection later calls toCharArray
        // on the password, so it must not be null.
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }

    /** mqtt服务器地址 */
    String serverUri;
    public String getServerUri() { return serverUri; }

    /** Mqtt用户名 */
    String username;
    public String getUsername() { return username; }

    /** Mqtt密码 */
    String password;
    public String getPassword() { return password; }

    /** 客户端标识 */
    String clientId;
    public String getClientId() {
        return clientId;
    }

    /**
     * 是否清除session
     */
    boolean cleanSession;
    /**
     * With the default of false, MqttConnection asks the broker to keep session state between
     * connections. There is no setter, so the value stays false.
     */
    public boolean isCleanSession() {
        return cleanSession;
    }

    /** 是否自动重连 */
    boolean autoReconnect = true;
    public boolean isAutoReconnect() {
        return autoReconnect;
    }
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /** 消息持久化目录（连接使用内存持久化，目前不读取） */
    String storagePath;
    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    /** 连接后默认订阅的主题及其消息等级 */
    TopicSubscription subscription;
    /**
     * A null result makes MqttConnection skip subscribing after connect and report an empty topic
     * list.
     */
    public TopicSubscription getSubscription() {
        return subscription;
    }
    public void setSubscription(TopicSubscription subscription) {
        this.subscription = subscription;
    }

    /** 是否记录日志 */
    boolean logEnabled;
    public boolean isLogEnabled() {
        return logEnabled;
    }
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /** 日志目录 */
    String logDir = Environment.getExternalStorageDirectory().getPath() + "/epoint/mqtt" ;
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }
    /**
     * Defaults to a fixed subfolder under the external storage root, computed when the object is
     * built. FileLogger creates the folder if it is absent.
     */
    public String getLogDir() {
        return logDir;
    }
}
