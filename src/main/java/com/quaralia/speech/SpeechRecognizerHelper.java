/*
 * Runs speech recognition through one shared RecognizerDialog and sends the accumulated transcript
 * to the most recent caller's callback. startListening reuses the dialog for repeated calls with
 * the same Context. When the Context changes, it detaches the dialog's listener and discards it,
 * so a dialog built for an earlier Context is not reused. Each result from the dialog is parsed
 * into words and stored under its "sn" value. All stored pieces are then joined into
 * "voiceString". An initialisation failure drops the dialog and reports the code, and recognition
 * errors are reported as failures.
 */
package com.quaralia.speech;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechRecognizerHelper {
    /**
     * Created on the first getInstance call; from then on it holds the one dialog, context and
     * callback for the app.
     */
    private static SpeechRecognizerHelper instance;
    /**
     * The LinkedHashMap keeps pieces in the order their "sn" first arrived, so the joined text
     * follows arrival order. A repeated "sn" replaces its text in place.
     */
    private HashMap<String,String> results = new LinkedHashMap<>();
    private RecognizerDialog dialog;
    private Context context;
    private ResponseCallback<JsonObject> callback;
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A non-zero code means initialisation failed. Clearing the dialog makes the next
            // startListening build a fresh one.
            if(code != 0) {
                dialog = null;
                callback.onFailure(code,"语言初始化失败，错误码：" + code,null);
            }
        }
    };
    private RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Every result, final or not, sends the whole transcript gathered so far rather than
            // only the newest piece.
            if(callback != null) {
                JsonObject result = new JsonObject();
                result.addProperty("voiceString",accumulateResult(recognizerResult).toString());
                callback.onResponse(result);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            callback.onFailure(speechError.getErrorCode(),speechError.getErrorDescription(),null);
        }
    };

    public static SpeechRecognizerHelper getInstance() {
        if(instance == null) {
            instance = new SpeechRecognizerHelper();
        }
        return instance;
    }

    public void startListening(Context context,ResponseCallback<JsonObject> callback) {
        // A different Context invalidates the old dialog. Its listener is detached before
        // dismissal so it reports nothing more, and the dialog is then dropped so a new one is
        // built for the new Context.
        if(context != this.context) {
            this.callback = null;
            if(dialog != null) {
                dialog.setListener(null);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            this.context = context;
        }
        // The latest callback replaces the earlier one, so only the most recent caller receives
        // results.
        this.callback = callback;
        if(dialog == null) {
            dialog = new RecognizerDialog(context,initListener);
            dialog.setParameter("asr_ptt","0");
            dialog.setListener(recognizerListener);
        }
        // Results are cleared only when the dialog opens. A call while it is already showing keeps
        // the current transcript and only swaps the callback.
        if(!dialog.isShowing()) {
            results.clear();
            dialog.show();
        }
    }

    /**
     * 累积结果，传回前端
     */
    private StringBuilder accumulateResult(RecognizerResult result) {
        // The same result string is parsed twice: once for its words and once for its "sn" key.
        String recognizeText = parseResultText(result.getResultString());
        String curSn = null;
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            curSn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If sn "1" gives "hello" and sn "2" gives " world", the joined text is "hello world". A
        // later result for sn "2" overwrites only that piece.
        results.put(curSn,recognizeText);
        StringBuilder resultTextBuilder = new StringBuilder();
        for(String key : results.keySet()) {
            resultTextBuilder.append(results.get(key));
        }
        return resultTextBuilder;
    }

    /**
     * 解析SDK返回的json字符串
     */
    private String parseResultText(String json) {
        StringBuilder result = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Each entry of "ws" contributes the "w" text of its first "cw" candidate. On a parse
            // error the words gathered up to that point are still returned.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
            // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                result.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
