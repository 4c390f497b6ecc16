/*
 * Shows a fingerprint prompt and reports the outcome by finishing with a result or by opening a
 * main activity. go opens it in unlock mode, optionally with a class to start on success, and
 * startForResult opens it in verify mode. startAuthentication reads that mode from the intent and
 * starts one authentication, whose cancellation signal onDestroy cancels. The inner callback
 * handles every outcome, and each of its handlers does nothing while the session is not logged in.
 * dialogShown is shared by the error and failure paths, so those two paths open at most one dialog
 * between them.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.R;
import com.quaralia.ui.util.gesture.lock.constant.LockRequestCode;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.ui.widget.toast.ToastUtil;

/**
 * 指纹验证界面
 */

public class FingerLoginActivity extends FrmBaseActivity {

    private TextView messageView;
    private TextView changeUserButton;
    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    private int requestCode;
    private String mainClassName;
    // 初始为5次
    private int failCount;
    /**
     * Set when the error dialog or the too-many-failures dialog opens and never cleared, so later
     * callbacks cannot stack another one.
     */
    private boolean dialogShown = false;

    @SuppressLint("MissingPermission") private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 获取系统震动服务
        vibrator.vibrate(200);// 震动时间毫秒
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_finger_login_activity);
        pageControl.getNbView().hideNavBar();

        changeUserButton = (TextView) findViewById(R.id.changeuserBtn);
        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Switching user is offered only in unlock mode, because startAuthentication hides
                // the button otherwise. Confirming calls reLogin, and the cancel button has no
                // listener.
                DialogHelper.showConfirmCancelDialog(getActivity(), getString(R.string.gesture_changge_user), getString(R.string.gesture_confirm_changge_user), false, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        AppContextHolder.getInstance().reLogin(getContext());
                    }
                }, null);
            }
        });
        messageView = (TextView) findViewById(R.id.messageTv);
        // Runs after both views are found, because startAuthentication changes the button's
        // visibility.
        startAuthentication();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Ends the fingerprint request that startAuthentication left pending, and drops the
        // signal.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override protected boolean enableSlidClose() {
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In unlock mode, Back opens the home screen instead of closing this screen. Other modes
        // keep the default Back handling.
        if (requestCode == LockRequestCode.REQUEST_UNLOCK && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); intent.addCategory(Intent.CATEGORY_HOME);
            pageControl.getActivity().startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void startAuthentication() {
        mainClassName = getIntent().getStringExtra("mainClassName");
        // A missing extra counts as unlock mode, which go relies on because it never sets
        // requestCode.
        requestCode = getIntent().getIntExtra("requestCode", LockRequestCode.REQUEST_UNLOCK);
        if (requestCode != LockRequestCode.REQUEST_UNLOCK) {
            changeUserButton.setVisibility(View.INVISIBLE);
        } else {
            changeUserButton.setVisibility(View.VISIBLE);
        }
        if (cancellationSignal == null)
            cancellationSignal = new CancellationSignal();
        fingerprintManager = FingerprintManagerCompat.from(this);
        // No crypto object, flags 0 and no handler; every outcome arrives on a new
        // FingerAuthCallback.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerAuthCallback(), null);
        // Reset after the request starts, so each run of startAuthentication grants five fresh
        // tries.
        setFailCount(5);
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public class FingerAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override public void onAuthenticationError(int errortCode, CharSequence errString) {
            if (!AppSession.getInstance().isLogin()) {
                return;
            }
            // Error code 7 opens a dialog that shows the system's error text, while any other
            // error finishes at once with result 3. Neither happens once the activity is finishing
            // or a dialog has already been shown.
            if (!isFinishing() && !dialogShown) {
                if (errortCode == 7) {
                    dialogShown = true;
                    // Unlock mode offers confirm (finish with result 3) or re-login; verify mode
                    // offers confirm only.
                    if (requestCode == LockRequestCode.REQUEST_UNLOCK) {
                        DialogHelper.showDialogWithButtons(getContext(), getString(R.string.prompt), errString.toString(), false, getString(R.string.confirm), getString(R.string.finger_relogin), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                setResult(3);
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                AppContextHolder.getInstance().reLogin(getContext());
                            }
                        });
                    } else {
                        DialogHelper.showSingleButtonDialog(getContext(), getResources().getString(R.string.prompt), errString.toString(), false, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                setResult(3);
                                finish();
                            }
                        });
                    }
                } else {
                    setResult(3);
                    finish();
                }
            }
        }

        @Override public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!AppSession.getInstance().isLogin()) {
                return;
            }
            // Hints are only shown to the user; they do not count against failCount.
            ToastUtil.showShort(getContext(), helpString + "");
        }

        @Override public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (!AppSession.getInstance().isLogin()) {
                return;
            }
            messageView.setTextColor(Color.BLACK);
            messageView.setText(getString(R.string.finger_success));
            // Only unlock mode opens the main class. An unknown class name is printed and ignored,
            // and the screen still finishes with RESULT_OK.
            if (requestCode == LockRequestCode.REQUEST_UNLOCK) {
                try {
                    if (!TextUtils.isEmpty(mainClassName)) {
                        Class<?> cls = Class.forName(mainClassName);
                        startActivity(new Intent(FingerLoginActivity.this, cls));
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override public void onAuthenticationFailed() {
            if (!AppSession.getInstance().isLogin()) {
                return;
            }
            vibrateDevice();
            // Each rejected finger costs one try. Starting from 5, the fifth failure brings
            // failCount to 0 and takes the too-many-failures path.
            failCount--;
            if (failCount <= 0) {
                messageView.setText(getString(R.string.gesture_error_relogin));
                // Unlock mode keeps the screen open behind a re-login dialog that is shown once.
                // Verify mode finishes with result 3.
                if (requestCode == LockRequestCode.REQUEST_UNLOCK) {
                    if (!dialogShown) {
                        dialogShown = true;
                        DialogHelper.showConfirmCancelDialog(getActivity(), getString(R.string.prompt), getString(R.string.gesture_error_relogin), false, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                AppContextHolder.getInstance().reLogin(getContext());
                            }
                        }, null);
                    }
                } else {
                    setResult(3);
                    finish();
                }
            } else {
                // Earlier failures only update the message, and the pending authentication keeps
                // listening.
                messageView.setText(getString(R.string.finger_error));
            }
        }
    }

    /**
     * 以 startActivityForResult 方式启动指纹验证
     *
     * @param activity
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        // In verify mode the change-user button is hidden, Back behaves normally, and running out
        // of tries finishes with result 3.
        intent.putExtra("requestCode", LockRequestCode.REQUEST_VERIFY);
        activity.startActivityForResult(intent, LockRequestCode.REQUEST_VERIFY);
    }

    /**
     * Opens the screen in unlock mode with no class to start on success.
     */
    public static void go(Context ctx) {
        go(ctx, null);
    }

    public static void go(Context ctx, Class<?> activityClass) {
        Intent intent = new Intent(ctx, FingerLoginActivity.class);
        // Only the class name travels in the intent; onAuthenticationSucceeded loads it with
        // Class.forName.
        if (activityClass != null)
            intent.putExtra("mainClassName", activityClass.getName());
        ctx.startActivity(intent);
    }
}
