/*
 * Shows a lock-pattern screen that checks the drawn pattern against the key stored for the current
 * user. On a match it opens the next screen and finishes with RESULT_OK. The static launchers put
 * either a target class name or a mode code into the Intent, and init reads both back, loads the
 * stored key through GestureStore and sets the attempt counter to five. Each wrong pattern lowers
 * the counter and shows the error prompt, and reaching zero shows a dialog whose button calls
 * restart on AppContextHolder. showState sets the prompt text and, for a correct pattern, calls
 * launchTarget.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.image.AvatarLoader;
import com.quaralia.ui.R;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.util.gesture.lock.constant.LockRequestCode;
import com.quaralia.ui.util.gesture.lock.storage.GestureStore;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogHelper;

import java.util.List;

public class GestureLoginActivity extends FrmBaseActivity {
    /**
     * 已保存的手势密码
     */
    private byte[] gestureKey;

    /**
     * 剩余错误次数
     */
    private int remainingAttempts;


    /**
     * 启动的目标activity
     */
    private String mainClassName;
    /**
     * Mode read from the Intent in init, defaulting to REQUEST_DEFAULT. REQUEST_MODIFY sends a
     * match on to CreateGestureActivity, and REQUEST_VERIFY or REQUEST_MODIFY leaves the back key
     * to the base class.
     */
    private int requestCode;
    /**
     * Set in init; the forget-gesture handler relies on it, which works because onCreate calls
     * init before any click can arrive.
     */
    private GestureStore gestureManager;

    private LockPatternView patternView;

    private TextView messageView;
    private TextView forgetGestureBtn;
    private TextView changeUserBtn;
    private TextView nameView;

    private ImageView headImage;
    private TextView headTitle;

    /**
     * Passes only the class name, which launchTarget later loads with Class.forName. requestCode
     * stays at REQUEST_DEFAULT, so back sends the user to the home screen.
     */
    public static void go(Context context, Class<?> cls) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra("mainClassName", cls.getName());
        context.startActivity(intent);
    }

    /**
     * The same value serves as both the mode extra and the activity request code, so the caller's
     * code decides the back-key and success behavior.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    /**
     * Starts with no extras, so after a match launchTarget only sets RESULT_OK and finishes.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /** 验证后修改手势（REQUEST_MODIFY），结果以 requestCode 返回 */
    public static void goUpdate(Activity context, int requestCode) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        // The mode extra is fixed here, while the caller's requestCode only labels the returned
        // result.
        intent.putExtra("requestCode", LockRequestCode.REQUEST_MODIFY);
        context.startActivityForResult(intent, requestCode);
    }

    /** 验证后关闭手势（REQUEST_VERIFY），结果以 requestCode 返回 */
    public static void goClose(Activity context, int requestCode) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra("requestCode", LockRequestCode.REQUEST_VERIFY);
        context.startActivityForResult(intent, requestCode);
    }

    private LinearLayout rootLayout;

    /**
     * Adds the status bar height on top of the existing top padding, so it must run only once;
     * init is its only caller.
     */
    private void adjustRootPadding() {
        if (pageControl.needsStatusBarPadding()) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop() + pageControl.getStatusBarHeight(), rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_login_activity);
        pageControl.getNbView().hideNavBar();
        headImage = (ImageView) this.findViewById(R.id.iv_head);
        headTitle = (TextView) this.findViewById(R.id.tv_head);

        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageView = (TextView) findViewById(R.id.messageTv);
        forgetGestureBtn = (TextView) findViewById(R.id.forgetGestureBtn);
        changeUserBtn = (TextView) findViewById(R.id.changeuserBtn);
        nameView = (TextView) findViewById(R.id.nameTv);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        String userName = AppSession.getInstance().getUserInfo().optString("displayname");
        nameView.setText(userName);

        AvatarLoader.load(headImage, headTitle, userName, AppSession.getInstance().getUserPhotoUrl());

        forgetGestureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showSimpleDialog(getActivity(), getString(R.string.gesture_forget_gesture), getString(R.string.gesture_relogin),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GestureLockUtils.clearPatternKey();

                                // gestureManager is the store created in init; the entry under the
                                // current user key is cleared before restart runs.
                                gestureManager.clearPattern(GestureLockUtils.getUserKey());
                                AppContextHolder.get().restart(getContext());
                            }
                        }, null);
            }
        });

        changeUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showSimpleDialog(getActivity(), getString(R.string.gesture_changge_user), getString(R.string.gesture_confirm_changge_user),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新登录
                                AppContextHolder.get().restart(getContext());
                            }
                        }, null);
            }
        });

        // Runs last because init uses patternView, messageView and rootLayout, which are looked up
        // above.
        init();
    }

    /**
     * 监听是否有按键按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * 拦截返回键
         */
        if (requestCode != LockRequestCode.REQUEST_VERIFY && requestCode != LockRequestCode.REQUEST_MODIFY) {
            // Only the ACTION_DOWN of back is caught. It starts the home launcher in a new task
            // and consumes the event, so this screen is not closed by back in the default mode.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 回到home界面
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                pageControl.getActivity().startActivity(i);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void init() {
        mainClassName = getIntent().getStringExtra("mainClassName");
        // With no extra the mode is REQUEST_DEFAULT, which keeps the back-key interception on.
        requestCode = getIntent().getIntExtra("requestCode", LockRequestCode.REQUEST_DEFAULT);

        gestureManager = GestureStore.from(this);
        // The key is loaded once per init, so later changes to the store are not seen while this
        // screen is open.
        gestureKey = gestureManager.loadPattern(GestureLockUtils.getUserKey());

        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);

        showState(PromptState.DEFAULT);
        // Allows five misses. Starting from 5, the first miss shows the error with 4 left, and the
        // fifth miss brings the count to 0 and opens the dialog.
        setRemainingAttempts(5);
        adjustRootPadding();
    }

    /**
     * Built when the activity is constructed but only registered on patternView in init.
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternCleared() {
            patternView.clearPattern();
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A null pattern is ignored and costs no attempt.
            if (pattern == null)
                return;

            if (GestureLockUtils.matches(pattern, gestureKey)) {
                showState(PromptState.CORRECT);
            } else {
                // The counter is lowered before the check, so the ERROR prompt shows the count
                // left after this miss.
                remainingAttempts -= 1;
                if (remainingAttempts <= 0) {
                    DialogHelper.showSingleButtonDialog(getContext(), getResources().getString(R.string.prompt), getString(R.string.gesture_error_relogin),
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppContextHolder.get().restart(getContext());
                                }
                            });

                } else {
                    // ERROR shows the updated count and switches the view to its error display.
                    showState(PromptState.ERROR);
                }
            }
        }
    };

    /**
     * Reached only from showState(CORRECT). In modify mode it opens CreateGestureActivity;
     * otherwise it starts a class named in the Intent when one is present. The finally block sets
     * RESULT_OK and finishes in every case, including an unknown class name or no target at all.
     */
    public void launchTarget() {
        try {
            if (requestCode == LockRequestCode.REQUEST_MODIFY) {
                CreateGestureActivity.go(this, LockRequestCode.REQUEST_MODIFY);
            } else if (!TextUtils.isEmpty(mainClassName)) {
                Class<?> cls = Class.forName(mainClassName);
                Intent intent = new Intent(this, cls);
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void setRemainingAttempts(int remainingAttempts) {
        this.remainingAttempts = remainingAttempts;
    }

    /**
     * Pairs each prompt with a string and a color resource. ERROR's string is a format that takes
     * the remaining count.
     */
    private enum PromptState {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5), ERROR(R.string.gesture_error, R.color.red_warning), CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private PromptState(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }

        private int messageRes;
        private int colorRes;
    }

    private void showState(PromptState state) {
        // The color is applied for every state before the switch picks the text.
        messageView.setTextColor(getResources().getColor(state.colorRes));
        switch (state) {
            case DEFAULT:
                messageView.setText(state.messageRes);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // Fills the format with the current remainingAttempts, for example 3 after two
                // misses.
                String msg = getString(state.messageRes, remainingAttempts);
                messageView.setText(msg);
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                break;
            case CORRECT:
                messageView.setText(state.messageRes);
                // CORRECT leaves the pattern display unchanged, because launchTarget finishes the
                // activity.
                launchTarget();
                break;
        }
    }
}
