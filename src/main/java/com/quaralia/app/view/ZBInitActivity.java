package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.c.SearchView;
import com.quaralia.app.presenter.SplashPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 启动页：加载平台配置后进入主页（已登录）或登录页，配置无法加载时提示并退出.
 */
public class ZBInitActivity extends FrmBaseActivity implements SearchView {
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.zbinitactivity);
        // The splash page runs without a navigation bar.
        pageControl.getNbView().hideNavBar();
        presenter = new SplashPresenter(pageControl, this);
        presenter.start();
    }

    /** 进入登录页 */
    @Override
    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finished so that back from the login page does not return to the splash page.
        finish();
    }

    /** 已登录，进入主页 */
    @Override
    public void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finished for the same reason: back from the main page must not reopen the splash page.
        finish();
    }

    /** 配置加载失败的提示，确定后退出 */
    @Override
    public void showConfigError(String message) {
        // Config errors use the same exit dialog.
        showExitDialog(message);
    }

    /** 提示后退出 */
    @Override
    public void showExitDialog(String message) {
        DialogHelper.showSingleButtonDialog(this, getString(R.string.prompt), message, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button closes the splash page; there is no retry of the config load.
                finish();
            }
        });
    }
}
