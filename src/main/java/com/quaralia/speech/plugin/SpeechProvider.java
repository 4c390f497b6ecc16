/*
 * Plugin provider that exposes the speech recognition task under the action name "recognize".
 */
package com.quaralia.speech.plugin;

import com.quaralia.plugin.PluginProvider;

public class SpeechProvider extends PluginProvider {

    @Override
    protected void registerPlugins() {
        register("recognize", new RecognizePlugin());
    }
}
