/*
 * Stand-in for the vivo push SDK's notification message (the SDK is not served): the custom content that
 * vivo/VivoPushReceiver reads when a notification is clicked.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String skipContent;

    public String getSkipContent() {
        // Always null here; the SDK fills it from the notification.
        return skipContent;
    }
}
