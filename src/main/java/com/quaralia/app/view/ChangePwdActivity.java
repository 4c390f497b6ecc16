/*
 * Lets the user change the login password using three input fields. The navigation bar's left text
 * cancels and its first right text saves. onNbRight validates the trimmed inputs and sends them
 * through PluginRouter to a contact provider. On success it shows a dialog whose only button leads
 * to relogin.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.ui.widget.dialog.PasswordDialog;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends FrmBaseActivity implements ControlMarker {
    public static void go(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    EditText etOldPwd;
    EditText etNewPwd;
    EditText etConfirmNewPwd;

    public void initView() {
        // The back icon is hidden and replaced by a cancel text. The first right text becomes the
        // save action that onNbRight handles.
        pageControl.getNbView().hideBackIcon();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_changedpwd_activity);
        setTitle(getString(R.string.pwd_change_title));
        initView();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // Closes without saving; nothing typed is kept.
        finish();
    }

    @Override
    public void onNbRight(View view, int rightIndex) {
        super.onNbRight(view, rightIndex);
        // Inputs are trimmed before every check and before sending, so leading or trailing spaces
        // never reach the server. For example, an old password "abc" and a new one " abc " compare
        // equal and are rejected as unchanged.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmNewPwd = etConfirmNewPwd.getText().toString().trim();
        final String errorMsg;
        // Checks run in order and stop at the first failure: empty old password, empty new
        // password, empty confirmation, mismatch, then new equal to old. For an empty field, focus
        // moves there with the cursor at the end so the user can type straight away.
        if (TextUtils.isEmpty(oldPwd)) {
            errorMsg = getString(R.string.pwd_input_old);
            toast(errorMsg);
            etOldPwd.requestFocus();
            etOldPwd.setSelection(etOldPwd.getText().length());
        } else if (TextUtils.isEmpty(newPwd)) {
            errorMsg = getString(R.string.pwd_input_new);
            toast(errorMsg);
            etNewPwd.requestFocus();
            etNewPwd.setSelection(etNewPwd.getText().length());
        } else if (TextUtils.isEmpty(confirmNewPwd)) {
            errorMsg = getString(R.string.pwd_confirm_new);
            toast(errorMsg);
            etConfirmNewPwd.requestFocus();
            etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
        } else if (!TextUtils.equals(newPwd, confirmNewPwd)) {
            errorMsg = getString(R.string.pwd_notsame_error);
            toast(errorMsg);
        } else if (TextUtils.equals(newPwd, oldPwd)) {
            errorMsg = getString(R.string.pwd_same_error);
            toast(errorMsg);
        } else {
            // The loading dialog stays up until one of the two callbacks hides it.
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("method", "editPersonalPwd");
            params.put("oldpwd", oldPwd);
            params.put("newpwd", newPwd);
            // The "method" key names the provider operation; the old and new passwords travel as
            // "oldpwd" and "newpwd".
            PluginRouter.getInstance().callByName(getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    hideLoading();
                    PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
                    // The dialog is not cancelable and has a single confirm button, so after
                    // success the user has to go through relogin.
                    builder.setCancelable(false);
                    builder.setImageResId(R.mipmap.img_modify_success_pic);
                    builder.setTitle(getString(R.string.pwd_change_success));
                    builder.setMessage(getString(R.string.pwd_relogin));
                    builder.setConfirmButton(getString(R.string.pwd_change_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getInstance().relogin(getContext());
                        }
                    });
                    builder.create().show();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject response) {
                    hideLoading();
                    // A null or empty msg falls back to a generic failure string.
                    pageControl.toast(TextUtils.isEmpty(msg) ? getString(R.string.pwd_change_fail) : msg);
                }
            });
        }
    }
}
