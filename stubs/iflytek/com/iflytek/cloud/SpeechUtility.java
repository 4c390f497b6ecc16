/*
 * Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud), which no registry serves: it keeps the
 * "appid=..." parameters the app starts the SDK with; RecognizerDialog reports an init failure without it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    /** The utility the app created, or null before createUtility. */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
