package com.quaralia.app.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.restapi.MobileshieldApiCall;
import com.quaralia.app.util.CryptoHandles;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;
import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * 证书申请的短信验证：向本人手机发送验证码并倒计时，校验通过后向移动证书服务提交申请，
 * 申请号存为 ejs_certapplyno（证书页面的证书接口以它取证书），再经证书SDK取该申请的证书操作。
 */
public class MobileshieldSMSCodeActivity extends FrmBaseActivity {
    EditText etIdentifyingcode;
    Button btnResend;
    Button btnConfirm;
    TextView tvNo;

    private String phone;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.mobileshieldsmscodeactivity);
        setTitle(getString(R.string.shield_sms_title));
        // The same phone number is sent with the code request, the validation and the certificate
        // application.
        phone = AppSession.getInstance().getUserInfo().optString("mobile");
        tvNo.setText(getString(R.string.shield_sms_sent_to, phone));
        // 60 s countdown ticking each second. onTick shows whole seconds left, for example 59500
        // ms shows 59.
        countDown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnResend.setText(getString(R.string.shield_sms_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText(R.string.shield_sms_resend);
            }
        };
        // A code is sent as soon as the page opens.
        sendCode();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick and onFinish never touch views after destroy.
        countDown.cancel();
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_resend) {
            sendCode();
        } else if (view.getId() == R.id.btn_confirm) {
            validateCode();
        }
    }

    private JsonObject phoneParams() {
        JsonObject params = new JsonObject();
        params.addProperty("phone", phone);
        return params;
    }

    /** 发送验证码，发出后60秒内不能重发 */
    private void sendCode() {
        // Disabled before the request so repeated taps send only one code. It is re-enabled on
        // failure or when the countdown finishes.
        btnResend.setEnabled(false);
        new SimpleRequest(this, MobileshieldApiCall.sendSMSCode(phoneParams()), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                // The countdown starts only after the server accepts the send.
                countDown.start();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject custom) {
                btnResend.setEnabled(true);
                toast(msg);
            }
        }).call();
    }

    private void validateCode() {
        String code = etIdentifyingcode.getText().toString().trim();
        // A blank code, after trimming, shows the hint and sends nothing.
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.shield_sms_hint));
            return;
        }
        JsonObject params = phoneParams();
        params.addProperty("code", code);
        // Loading stays visible through validation and submitApply. It is hidden on each failure
        // and when the application response arrives.
        showLoading();
        new SimpleRequest(this, MobileshieldApiCall.validatecode(params), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                submitApply();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject custom) {
                hideLoading();
                toast(msg);
            }
        }).call();
    }

    /** 验证通过：提交证书申请，记下申请号，再取证书SDK的证书操作 */
    private void submitApply() {
        new SimpleRequest(this, MobileshieldApiCall.upApplyCert(phoneParams()), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                hideLoading();
                // The application response is expected to carry "certapplyno".
                String certApplyNo = custom.get("certapplyno").getAsString();
                // Saved before the SDK call, so it is kept even when no certificate operation is
                // returned.
                PreferenceUtil.putString("ejs_certapplyno", certApplyNo);
                String userCN = AppSession.getInstance().getUserInfo().optString("loginid");
                CertOperWithPin certOper = CryptoHandles.mKeyHelper.setContext(MobileshieldSMSCodeActivity.this)
                        .getCertOperInstance(certApplyNo, userCN, "RSA", 2048, false);
                // On null, the SDK's last error description and code are shown and the page stays
                // open.
                if (certOper == null) {
                    ResultVo result = CryptoHandles.mKeyHelper.getLastError();
                    toast(getString(R.string.shield_sms_cert_refused, result.getResultDesc(), result.getResultCode()));
                    return;
                }
                // Kept in CryptoHandles for later certificate operations.
                CryptoHandles.certOperator = certOper;
                toast(getString(R.string.shield_sms_submitted));
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject custom) {
                hideLoading();
                toast(msg);
            }
        }).call();
    }
}
