/*
 * Settings for incoming calls: a switch stored as "1" or "0" under the coming-call config key,
 * plus a manual organization sync whose last time is shown. Turning the switch on needs the
 * draw-over-other-apps permission. checkOverlayPermission and onActivityResult share syncEnabled
 * so that "1" is stored only once that permission is granted. The switch can be toggled only while
 * a sync time is shown, and synOrg refreshes that time.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.core.config.ConfigKeys;
import com.quaralia.core.config.LocalConfig;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.DateUtils;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ComingCallSettingActivity extends FrmBaseActivity implements ControlMarker {
    SwitchButton tbOpenFile;
    TextView tvSynTime;

    public static void go(Context context) {
        context.startActivity(new Intent(context, ComingCallSettingActivity.class));
    }

    public void clickSwtich() {
        // An empty sync time blocks toggling and shows a hint instead. The check reads the label,
        // so toggling works once initView or synOrg has filled it.
        if (TextUtils.isEmpty(tvSynTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            tbOpenFile.setChecked(!tbOpenFile.isChecked());
        }

    }

    /**
     * Mirrors the stored setting; the listener compares against it to skip changes that need no
     * write.
     */
    private boolean syncEnabled;

    public void initView() {
        setTitle(getString(R.string.coming_call_title));
        // Any value other than "1", including no stored value, means off.
        syncEnabled = TextUtils.equals("1", LocalConfig.getConfigValue(ConfigKeys.getComingCallKey()));
        // The state is set before the listener is attached, so this first change writes nothing.
        tbOpenFile.setChecked(syncEnabled);
        tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Equal states return early. This covers the switch being forced off after a
                // denied permission, when syncEnabled is already false.
                if (isChecked == syncEnabled) return;
                if (isChecked) {
                    // When permission is missing nothing is stored yet. The switch stays on until
                    // onActivityResult either stores "1" or turns it off.
                    if (checkOverlayPermission()) {
                        syncEnabled = true;
                        LocalConfig.setConfigValue(ConfigKeys.getComingCallKey(), "1");
                    }
                } else {
                    syncEnabled = false;
                    LocalConfig.setConfigValue(ConfigKeys.getComingCallKey(), "0");
                }
            }
        });
        String lastSynTime = LocalConfig.getConfigValue("key_lastSynTime");
        if (!TextUtils.isEmpty(lastSynTime)) {
            // The stored time is parsed and reformatted with the same pattern before it is
            // displayed.
            lastSyncTime = DateUtils.formatDate(DateUtils.parseDate(lastSynTime, DateUtils.DATE_TIME_PATTERN), DateUtils.DATE_TIME_PATTERN);
            tvSynTime.setText(lastSyncTime);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the overlay settings request in checkOverlayPermission, which is
        // made only on M and later.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                syncEnabled = true;
                LocalConfig.setConfigValue(ConfigKeys.getComingCallKey(), "1");
            } else {
                // Turning the switch off here fires the listener, which returns early because
                // syncEnabled is still false.
                tbOpenFile.setChecked(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initView();
    }

    public void synOrg() {
        // Nothing is sent until the user confirms; the cancel action has no listener.
        DialogHelper.showConfirmCancelDialog(pageControl.getContext(), pageControl.getContext().getString
                (R.string.prompt), pageControl.getContext().getString(R.string.org_syn_now), true, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading(getString(R.string.org_issyning));
                Map<String, String> params = new HashMap<>();
                params.put("method", "synOrganization");
                params.put("issynall", "1");
                PluginRouter.getInstance().callByName(pageControl.getContext(), "contact.provider.serverOperation",
                        params, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                hideLoading();
                                toast(getString(R.string.org_syn_success));
                                // After success the time is read back from local config rather
                                // than from the response, then formatted as in initView. Showing
                                // it also unlocks clickSwtich.
                                String lastSynTime = LocalConfig.getConfigValue("key_lastSynTime");
                                lastSyncTime = DateUtils.formatDate(DateUtils.parseDate
                                        (lastSynTime, DateUtils.DATE_TIME_PATTERN), DateUtils.DATE_TIME_PATTERN);
                                tvSynTime.setText(lastSyncTime);
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String msg, @Nullable com.google.gson
                                    .JsonObject response) {
                                hideLoading();
                                // A null or empty message falls back to the generic sync failure
                                // string.
                                toast(TextUtils.isEmpty(msg) ? getString(R.string.org_syn_fail) : msg);
                            }
                        });

            }
        }, null);
    }

    /**
     * The last formatted sync time, set together with tvSynTime.
     */
    private String lastSyncTime;

    // 检查悬浮窗权限，未授权时跳转到系统设置页申请
    public boolean checkOverlayPermission() {
        // Starts as true, so releases before M, where this permission needs no runtime grant,
        // return true without a prompt.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                result = true;
            } else {
                toast(getString(R.string.coming_call_permission));
                // When the permission is not granted, the method shows a hint, opens the system
                // overlay settings with request code 0 and returns false. The user's choice
                // arrives in onActivityResult.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                result = false;
                startActivityForResult(intent, 0);
            }
        }
        return result;
    }
}
