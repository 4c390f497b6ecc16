package com.quaralia.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.Recorder;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;

/** Speech input: the speech module's ApplicationLogic, listed in plugin_provider, registered speech.provider.recognize. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** Types text into the recogniser's dialog (its text field stands in for the microphone) and finishes. */
    static void speak(String text) {
        // This must be the recogniser's dialog, so the call must have been made and the main
        // looper idled before speak.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(text);
        find(root, Button.class, "完成").performClick();
        // Runs the work posted to the main thread, so the callback has fired before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, Class<?> type, String text) {
        // When text is given, the view is cast to Button. So text may only be used with Button as
        // the type, or the cast throws.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return view;
        }
        // Depth-first search; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recognizeThroughTheRouterGivesTheTextOrNoResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Recorder cb = new Recorder();
        PluginRouter.getInstance().callByName(activity, "speech.provider.recognize", new HashMap<>(), cb);
        // Lets the recogniser's dialog show before speak looks for it.
        ShadowLooper.idleMainLooper();
        speak("明天开会，");
        assertNull(cb.code);
        // asr_ptt 0: without punctuation
        assertEquals("明天开会", cb.response.get("voiceString").getAsString());

        cb = new Recorder();
        PluginRouter.getInstance().callByName(activity, "speech.provider.recognize", new HashMap<>(), cb);
        // Empty text gives no response, only an error message.
        speak("");
        assertNull(cb.response);
        assertEquals("没有识别到内容", cb.message);
    }

    /** An EJS page with ejs_show_speech=1 in the search bar style starts the recogniser; the text goes into the search box. */
    @Test
    public void ejsPageSpeechButtonFillsTheSearchBox() {
        // Grants the microphone permission so the page can start the recogniser without asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean("ejs?ejs_pagestyle=2&ejs_show_speech=1"));
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        // Advances main-looper time by 300 ms so delayed posts run and the dialog is up before
        // speak.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        speak("通知");
        // With ejs_pagestyle=2 the nav bar view is a SearchNavBarImpl.
        SearchNavBarImpl bar = (SearchNavBarImpl) loader.fragment.getNavBar().getNbView();
        assertEquals("通知", bar.searchEdit.getText().toString());
    }
}
