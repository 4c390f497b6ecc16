package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.c.ResultView;
import com.quaralia.app.c.SwitchView;
import com.quaralia.app.presenter.LockSettingPresenterImpl;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 账号与安全：手势密码开关与修改、指纹解锁开关（设备有指纹时）、人脸登录开关（开启人脸功能时）和修改密码.
 * 手势、指纹开关只在验证页返回成功后由 presenter 切换.
 */
public class SecuritySettingActivity extends FrmBaseActivity implements SwitchView, View.OnClickListener {
    private ResultView presenter;
    private SwitchButton tbGesture;
    private SwitchButton tbFinger;
    private SwitchButton tbFace;

    /**
     * Starts from whatever context is given, so the caller must be one that can launch an Activity
     * directly.
     */
    public static void go(Context context) {
        context.startActivity(new Intent(context, SecuritySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_securityset_activity);
        setTitle(getString(R.string.set_account_save));
        tbGesture = (SwitchButton) findViewById(R.id.tb_gesture);
        tbFinger = (SwitchButton) findViewById(R.id.tb_finger);
        tbFace = (SwitchButton) findViewById(R.id.tb_face);
        // Clicks land on these rows, not on the switches; onClick picks the presenter action by
        // view id.
        for (int id : new int[]{R.id.tb_gesture_btn, R.id.rl_gesture_reset, R.id.tb_finger_btn, R.id.rl_changepwd}) {
            findViewById(id).setOnClickListener(this);
        }
        presenter = new LockSettingPresenterImpl(pageControl, this);
        presenter.start();
        // Registered after presenter.start(), so a setChecked made before this line writes nothing
        // to preferences.
        tbFace.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Saved as "1" or "0" under a key prefixed with the login id, so each account
                // keeps its own face-login choice.
                PreferenceUtil.setValue(AppConfig.getPreferenceKey(), isChecked ? "1" : "0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_gesture_btn) {
            // Passes the gesture switch state as it is at click time.
            presenter.setVisible(tbGesture.isChecked());
        } else if (v.getId() == R.id.rl_gesture_reset) {
            presenter.showDialog();
        } else if (v.getId() == R.id.tb_finger_btn) {
            presenter.hideDialog();
        } else if (v.getId() == R.id.rl_changepwd) {
            presenter.finishPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification never reaches the presenter, so the switches keep
        // their state.
        if (resultCode == RESULT_OK) {
            presenter.handleResult(requestCode, data);
        }
    }

    /** 手势密码开启状态；开启时可修改手势 */
    @Override
    public void setShowDivider(boolean value) {
        tbGesture.setChecked(value);
        // The change-gesture row is shown only while the gesture lock is on.
        findViewById(R.id.rl_gesture_reset).setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /** 人脸登录开关（开启人脸功能时才显示） */
    @Override
    public void setShowIcon(boolean b) {
        // This only ever shows the row; until it is called the row stays as the layout declares
        // it.
        findViewById(R.id.rl_face).setVisibility(View.VISIBLE);
        tbFace.setChecked(b);
    }

    /** 指纹解锁开关（设备有指纹传感器时才显示） */
    @Override
    public void setShowBorder(boolean value) {
        // Same as the face row: shown here, never hidden again.
        findViewById(R.id.rl_finger).setVisibility(View.VISIBLE);
        tbFinger.setChecked(value);
    }
}
