package com.quaralia.app.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 检查更新：向平台 update 接口查询最新版本，有新版本时提示下载.
 */
public class UpdateChecker {
    private final PageControl control;
    private boolean silent;
    private boolean showToast = true;
    private boolean showDialog = true;
    private boolean checking;
    private UpdateBean result;

    public UpdateChecker(PageControl control) {
        this.control = control;
    }

    /** 静默检查：不显示加载框 */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** 没有新版本或检查失败时是否提示 */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /** 有新版本时是否弹框提示 */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isChecking() {
        return checking;
    }

    public void check() {
        // hideLoading in the callbacks below runs even in silent mode.
        if (!silent) {
            control.showLoading(control.getContext().getString(R.string.about_checkupdate));
        }
        checkUpdate(new ResponseCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean data) {
                control.hideLoading();
                handleUpdate();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject object) {
                control.hideLoading();
                if (showToast) {
                    control.toast(msg);
                }
            }
        });
    }

    public void checkUpdate(final ResponseCallback<UpdateBean> callback) {
        // Cleared on both success and failure, so isChecking is true only while the request is
        // pending.
        checking = true;
        new SimpleRequest(control.getContext(), EmpApiCall.update(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                checking = false;
                // Kept for handleUpdate, which may be called later than this callback.
                result = new Gson().fromJson(custom, UpdateBean.class);
                callback.onResponse(result);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject object) {
                checking = false;
                callback.onFailure(code, msg, object);
            }
        }).setAutoRefreshToken(false).call();
    }

    /** 按最近一次检查的结果提示更新 */
    public void handleUpdate() {
        // No result yet, or a version that is not newer than the installed one, counts as no
        // update.
        if (result == null || !isNewer(result.versionname, ClipboardUtil.getVersionName(control.getContext()))) {
            if (showToast) {
                control.toast(control.getContext().getString(R.string.about_noupdate));
            }
        } else if (showDialog) {
            DialogHelper.showDialogWithButtons(control.getContext(), control.getContext().getString(R.string.about_update),
                    result.content, true, control.getContext().getString(R.string.update_now), control.getContext().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the download URL of the latest result with ACTION_VIEW.
                            control.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.downloadurl)));
                        }
                    }, null);
        }
    }

    /** 按点分数字比较版本号 */
    static boolean isNewer(String latest, String current) {
        // An empty latest version never counts as newer. An empty current version compares as all
        // zeros.
        if (TextUtils.isEmpty(latest)) {
            return false;
        }
        String[] a = latest.split("\\.");
        String[] b = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        // Parts compare as numbers, and a missing part counts as 0: 1.10 beats 1.9, 2.0 equals 2,
        // and 1.0.1 beats 1.0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A non-numeric part such as "3b" counts as 0.
            return 0;
        }
    }
}
