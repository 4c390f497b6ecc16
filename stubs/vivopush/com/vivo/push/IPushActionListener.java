/*
 * Stand-in for the vivo push SDK's action listener (the SDK is not served): the state of turnOnPush/turnOffPush, 0 = done.
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
