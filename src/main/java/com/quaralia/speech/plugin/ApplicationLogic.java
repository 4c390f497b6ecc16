/*
 * Hooks into application startup to register the speech plugin provider under the name "speech"
 * and to initialise the iFlytek speech SDK with the app id taken from resources.
 */
package com.quaralia.speech.plugin;

import com.quaralia.plugin.application.ApplicationDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.speech.R;
import com.iflytek.cloud.SpeechUtility;

/**
 * 应用程序逻辑处理.
 */
public class ApplicationLogic extends ApplicationDelegate {

    private String pluginName = "speech";

    @Override
    public void onCreate() {
        super.onCreate();

        PluginRouter.getInstance().register(pluginName, "provider", new SpeechProvider());

        // 使用资源中配置的appid初始化语音SDK
        SpeechUtility.createUtility(mApplication, "appid=" + mApplication.getString(R.string.speech_appid));
    }
}
