package com.renlelio.mkey.sof.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取短信验证码按钮：点击发送后倒计时，结束后恢复
 */
public class CountDownButton extends Button {

    private static final long TOTAL = 60 * 1000;

    public CountDownButton(Context context) {
        super(context);
    }

    /**
     * The button stays disabled for the 60 s, so a tap cannot start a second countdown. Each
     * second it shows the whole seconds left.
     */
    public void startCountDown() {
        setEnabled(false);
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setText("获取短信验证码");
                setEnabled(true);
            }
        }.start();
    }
}
