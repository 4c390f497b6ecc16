/*
 * Exposes audio recording and playback to web pages through the JS bridge. Each method takes the
 * host, the WebView, the JSON arguments and a Callback, and answers through applySuccess or
 * applyFail. Recording works on the shared VoiceRecorder singleton: startRecord configures and
 * starts it, and stopRecord or cancelRecord end that same session. Playback shares one static
 * MediaPlayer across startPlay, stopPlay and the completion listener. Each of these paths releases
 * the player and sets it to null, so the next startPlay builds a fresh one.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.media.VoiceRecorder;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实现JS Bridge for 音频 相关能力接口
 */

public class AudioApi implements IBridgeImpl {
    public static String RegisterName = "audio";
    /**
     * Single player shared by every call in this class; null means none is held, and each path
     * that releases it also clears it.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * 音频录制
     */
    public static void startRecord(final EJSHost host, final WebView view,
                                   JSONObject jsonObject, final Callback callback) {
        // Without the speech permission it starts the system request and fails this call at once;
        // nothing retries, so the page must call startRecord again after the user grants it.
        if (!PermissionUtil.checkPermission(host.getNavBar().getContext(), PermissionUtil.PERMISSION_SPEECH)) {
            PermissionUtil.requestPermission(host.getNavBar().getContext(), PermissionUtil.PERMISSION_SPEECH, PermissionUtil.REQUEST_CODE_SPEECH);
            callback.applyFail(host.getNavBar().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String folderPath = jsonObject.optString("folderPath");
        // maxDuration defaults to 120 seconds when absent; minDuration is read from the lowercase
        // key minduration and defaults to 1.
        int maxDuration = jsonObject.optInt("maxDuration", 120);

        int minDuration = jsonObject.optInt("minduration", 1);
        String fileName = jsonObject.optString("fileName");
        final VoiceRecorder voiceRecorder = VoiceRecorder.getInstance();
        // Folder and file name are set on the singleton before the duration checks, so they stay
        // set on the recorder even when a duration is rejected below.
        if (!TextUtils.isEmpty(folderPath)) {
            voiceRecorder.setSaveDir(folderPath);
        }
        if (!TextUtils.isEmpty(fileName)) {
            voiceRecorder.setFileName(fileName);
        }

        // Accepts a minimum from 0 to 120; anything outside fails with a fixed message before
        // recording starts.
        if (minDuration < 0 || minDuration > 120) {
            callback.applyFail("\u97f3\u9891\u5f55\u5236\u6700\u77ed\u65f6\u95f4\u57281-120\u79d2\u4e4b\u95f4");
            return;
        }
        // Only values above 1 are pushed to the recorder, so 0 or 1 leave the recorder's own
        // minimum in place.
        if (minDuration > 1) {
            voiceRecorder.setMinDuration(minDuration);
        }
        // The maximum must exceed the minimum: with minduration 5, maxDuration 5 fails while 6
        // passes.
        if (maxDuration <= minDuration || maxDuration < 1) {
            callback.applyFail("\u97f3\u9891\u5f55\u5236\u6700\u957f\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u6700\u77ed\u65f6\u95f4");
            return;
        }
        // A maximum of 120 or more is not passed on, leaving the recorder's own maximum in place.
        if (maxDuration < 120) {
            voiceRecorder.setMaxDuration(maxDuration);
        }

        // Success means recording has begun, not ended; the file path and length come only from
        // stopRecord.
        voiceRecorder.startRecording();
        callback.applySuccess();
    }

    public static void cancelRecord(final EJSHost host, final WebView view,
                                    JSONObject jsonObject, final Callback callback) {
        final VoiceRecorder voiceRecorder = VoiceRecorder.getInstance();
        // Reports success whatever state the recorder was in.
        voiceRecorder.cancelRecording();
        callback.applySuccess();
    }

    public static void stopRecord(final EJSHost host, final WebView view,
                                  JSONObject jsonObject, final Callback callback) {
        final VoiceRecorder voiceRecorder = VoiceRecorder.getInstance();
        int result = voiceRecorder.stopRecording();
        // 1 表示录音正常结束
        if (result == 1) {
            Map<String, Object> retData = new HashMap<>();
            // Path and duration are read back from the same singleton after it has stopped.
            retData.put("path", VoiceRecorder.getInstance().getOutputPath());
            retData.put("duration", VoiceRecorder.getInstance().getRecordedSeconds());
            callback.applySuccess(retData);
        } else {
            callback.applyFail("");
        }
    }

    public static void startPlay(final EJSHost host, final WebView view,
                                 JSONObject jsonObject, final Callback callback) {
        final String path = jsonObject.optString("path");
        // Setup runs on a new thread, so the blocking prepare() does not hold up the bridge
        // caller; the callback fires from that thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File mp3File = new File(path);
                // A missing file fails before any player is created.
                if (!mp3File.exists()) {
                    callback.applyFail(view.getContext().getString(R.string.file_not_found));
                    return;
                }
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // A player that is still playing is stopped, released and replaced, so a new
                    // startPlay cuts off the current clip.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setDataSource(mp3File.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On natural completion the shared player is released and cleared, so a later
                    // stopPlay finds null and just reports success.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    });
                    callback.applySuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the partly set-up player is released and cleared, so the next
                    // call starts from a new instance; the exception text goes back to the page.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    callback.applyFail(e.toString());
                }
            }
        });
        thread.start();
    }

    public static void stopPlay(final EJSHost host, final WebView view,
                                JSONObject jsonObject, final Callback callback) {
        // Only a playing player is stopped and released; a paused or idle one is left as is, and
        // success is reported either way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callback.applySuccess();
    }
}
