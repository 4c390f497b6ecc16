package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.c.ProfileView;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 登录页：账号密码经 LoginPresenter 登录，成功后进入主页.
 */
public class LoginActivity extends FrmBaseActivity implements ProfileView {
    private LoginPresenter presenter;
    private EditText etLoginId;
    private EditText etPassword;

    /** 在新任务中打开登录页（退出登录、登录失效时），needCheckUpdate 为是否检查更新 */
    public static void startNewTask(Context context, boolean needCheckUpdate) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("needCheckUpdate", needCheckUpdate);
        // Clears the existing task so that back cannot return to pages of the previous session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_activity);
        setTitle(getString(R.string.login_title));
        pageControl.getNbView().hideBackIcon();
        etLoginId = (EditText) findViewById(R.id.et_loginid);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        presenter = new LoginPresenter(pageControl, this);
        presenter.start();
    }

    private void login() {
        // Only the login id is trimmed; the password is used as typed.
        String loginId = etLoginId.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(loginId)) {
            toast(getString(R.string.login_id_empty));
        } else if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.login_pwd_empty));
        } else if (!presenter.isRequesting()) {
            // The lock check comes before the loading dialog, so a locked account never sees the
            // dialog.
            if (presenter.isNotLocked(loginId)) {
                showLoading(getString(R.string.login_ing));
                presenter.login(loginId, password, null);
            } else {
                showLockedOut();
            }
        }
    }

    /** 登录成功，进入主页 */
    @Override
    public void onLoginSuccess() {
        hideLoading();
        // The login flag is set before MainActivity starts; fromLogin 1 marks that it came from
        // this page.
        AppSession.getInstance().setLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromLogin", 1);
        startActivity(intent);
        // Finished so that back from the main page does not return here.
        finish();
    }

    /** 连续登录失败，已锁定 */
    @Override
    public void showLockedOut() {
        hideLoading();
        toast(getString(R.string.login_more_fail));
    }

    @Override
    public void showMessage(String result) {
        hideLoading();
        // An empty result falls back to the generic login failure text.
        toast(TextUtils.isEmpty(result) ? getString(R.string.login_fail) : result);
    }

    /** 填入上次登录的账号 */
    @Override
    public void showLastLoginId(String loginId) {
        etLoginId.setText(loginId);
    }
}
