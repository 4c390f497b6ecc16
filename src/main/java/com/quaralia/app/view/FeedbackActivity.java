/*
 * Collects a free-text message and submits it through EmpApiCall.feedback. A loading indicator is
 * shown for the duration of the request. The screen closes only on success, and on failure the
 * text stays for another try.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FeedbackActivity extends FrmBaseActivity implements ControlMarker {
    EditText etContent;

    public static void go(Context context) {
        Intent it = new Intent(context, FeedbackActivity.class);
        context.startActivity(it);
    }

    public void initView() {
        pageControl.getNbView().show();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.submit));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_feedback_activity);
        setTitle(getString(R.string.feedback_title));
        initView();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int type) {
        super.onNbRight(v, type);
        // The text is trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.feedback_is_empty));
            return;
        }
        // Both callbacks call hideLoading, so the indicator is dismissed whether the request
        // succeeds or fails.
        showLoading();
        Call<ResponseBody> request = EmpApiCall.feedback(content);
        new SimpleRequest(pageControl.getContext(), request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                hideLoading();
                toast(getString(R.string.feedback_thanks));
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject custom) {
                hideLoading();
                // The server's message is preferred, and the generic submit error is used only
                // when that message is null or empty.
                pageControl.toast(TextUtils.isEmpty(msg) ? getString(R.string.toast_submit_error) : msg);
            }
        }).call();
    }
}
