/*
 * Plugin task that starts speech recognition through the shared SpeechRecognizerHelper once the
 * base class's checkParams accepts the parameters, passing the caller's callback through
 * unchanged.
 */
package com.quaralia.speech.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginTask;
import com.quaralia.speech.SpeechRecognizerHelper;
import com.google.gson.JsonObject;

import java.util.Map;

public class RecognizePlugin extends PluginTask {

    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (checkParams(params, callback)) {
            SpeechRecognizerHelper.getInstance().startListening(context, callback);
        }
    }
}
