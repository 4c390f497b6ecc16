package com.quaralia.oppo;

/**
 * OPPO推送
 */
public interface OppoPushListener {

    /**
     * Each method receives one callback's arguments from OppoPushClient.register, passed through
     * unchanged.
     */
    void onStatus(int status);
    void onStatusPair(int status, int registerId);
    void onStatusMessage(int status, String message);
    void onErrorPair(int status, int registerId);
    void onErrorMessage(int status, String message);

}
