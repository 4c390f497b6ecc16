/*
 * Receives the push SDK results that OppoPushClient.register relays, each with its status code.
 */
package com.quaralia.oppo;

/**
 * OPPO推送
 */
public interface OppoPushListener {

    void onUnRegister(int status);
    void onGetPushStatus(int status, int registerId);
    void onRegister(int status, String message);
    void onGetNotificationStatus(int status, int registerId);
    void onSetPushTime(int status, String message);

}
