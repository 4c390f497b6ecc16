/*
 * Stand-in for iFlytek MSC's RecognizerDialog (com.iflytek.cloud.ui), which no registry serves. The real dialog
 * records from the microphone and recognises the speech on the vendor's cloud; neither can be had here. This
 * dialog offers a text field in the microphone's place and hands what is entered to its listener as results in
 * the SDK's JSON form: the text as a partial result (sn 1), then an empty last result (sn 2). With "asr_ptt" "0"
 * punctuation is left out. An empty entry is an error: nothing was recognised. Cancel closes it without a result.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_NO_RESULT = 2;

    private final Map<String, String> parameters = new HashMap<>();
    private final EditText input;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView prompt = new TextView(context);
        prompt.setText("请输入要识别的话");
        layout.addView(prompt);
        input = new EditText(context);
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        layout.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancel);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInput();
            }
        });
        buttons.addView(done);
        setContentView(layout);

        final int code = SpeechUtility.getUtility() != null ? 0 : ERROR_NOT_INITIALISED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onInit(code);
                }
            }
        });
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        input.setText("");
        super.show();
    }

    private void finishInput() {
        String text = input.getText().toString().trim();
        if ("0".equals(parameters.get("asr_ptt"))) {
            text = text.replaceAll("\\p{P}", "");
        }
        dismiss();
        if (listener == null) {
            return;
        }
        if (text.isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_RESULT, "没有识别到内容"));
            return;
        }
        listener.onResult(result(1, false, text), false);
        listener.onResult(result(2, true, null), true);
    }

    private static RecognizerResult result(int sn, boolean last, String word) {
        try {
            JSONArray ws = new JSONArray();
            if (word != null) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
                ws.put(new JSONObject().put("cw", cw));
            }
            return new RecognizerResult(new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
