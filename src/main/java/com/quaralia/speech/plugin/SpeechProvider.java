package com.quaralia.speech.plugin;

import com.quaralia.plugin.PluginProvider;

public class SpeechProvider extends PluginProvider {

    @Override
    protected void registerTasks() {
        // Exposes recognition under the task name "recognize".
        addTask("recognize", new RecognizePlugin());
    }
}
