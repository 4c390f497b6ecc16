/*
 * Shows the about screen: a version label, an update check and a hidden tap counter on the logo
 * that opens ConfigActivity. AboutActivity_ViewBinding attaches the click handlers. checkUpdate
 * hands the work to an UpdateChecker built on first use. showDebug shares clickCount with
 * debugHandler, which clears the count after a pause in tapping.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.util.UpdateChecker;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

public class AboutActivity extends FrmBaseActivity {
    public static void go(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    TextView tvVersion;

    private UpdateChecker updateChecker;

    /**
     * The checker is built on first use only and then reused. The isChecking guard drops taps
     * while a request is in flight, so at most one loading dialog and one callback are live at a
     * time.
     */
    public void checkUpdate() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(pageControl);
        }
        if (!updateChecker.isChecking()) {
            showLoading(getString(R.string.about_checkupdate));
            updateChecker.checkUpdate(new ResponseCallback<UpdateBean>() {
                @Override
                public void onResponse(UpdateBean data) {
                    hideLoading();
                    updateChecker.handleUpdate();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable com.google.gson.JsonObject response) {
                    hideLoading();
                    pageControl.toast(msg);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        setTitle(getString(R.string.about_title));
        tvVersion.setText("V1.0.0");
    }

    /**
     * Counts logo taps in the current burst; debugHandler resets it to zero.
     */
    private int clickCount = 0;

    // 连续点击间隔超过1秒后重新计数
    private Handler debugHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    //点击LOGO开启后台设置
    public void showDebug() {
        // Removing the pending reset and posting a new one restarts the one-second window on every
        // tap, so only a gap longer than one second clears the count.
        debugHandler.removeMessages(0);
        debugHandler.sendEmptyMessageDelayed(0, 1000L);
        // The check runs before the increment, so the tenth tap opens ConfigActivity: taps one to
        // nine raise clickCount from 0 to 9, and tap ten sees 9. Later taps inside the same window
        // push it past 9 and open nothing more until a reset.
        if (clickCount == 9) {
            ConfigActivity.go(getContext());
        }
        clickCount++;
    }

}
