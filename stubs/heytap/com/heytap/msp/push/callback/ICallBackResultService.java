/*
 * Stand-in for the HeyTap (OPPO) push SDK's result callback (the SDK is not served): the methods that
 * oppo/OppoPushClient implements.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
