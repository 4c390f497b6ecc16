package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.util.gesture.lock.storage.GestureStore;

import java.util.Arrays;
import java.util.List;

/**
 * 设置手势：绘制两次相同的图案（至少 4 个点）后保存为当前用户的手势，以 RESULT_OK 结束
 */
public class CreateGestureActivity extends FrmBaseActivity {

    private LockPatternView patternView;
    private TextView messageView;
    /** 第一次绘制的图案，未绘制时为 null */
    private byte[] firstPattern;

    /** 从 Activity 启动时以 requestCode 等待结果 */
    public static void go(Context context, int requestCode) {
        // The request code also travels as an extra, so the page can read which caller started it.
        Intent intent = new Intent(context, CreateGestureActivity.class);
        intent.putExtra("requestCode", requestCode);
        // Only an Activity can get the result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context must start a new task, and no result is returned in that
            // case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_create_gesture_activity);
        setTitle(R.string.create_gesture_title);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageView = (TextView) findViewById(R.id.messageTv);
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the first pattern makes the next drawing count as the first step again.
                firstPattern = null;
                patternView.clearPattern();
                showMessage(R.string.create_gesture_default, false);
            }
        });
        patternView.setTactileFeedbackEnabled(true);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                byte[] drawn = GestureLockUtils.toBytes(pattern);
                if (firstPattern == null) {
                    // A first drawing under 4 points is not kept, so the user stays on the first
                    // step.
                    if (drawn.length < 4) {
                        showMessage(R.string.create_gesture_less_error, true);
                    } else {
                        firstPattern = drawn;
                        showMessage(R.string.create_gesture_correct, false);
                    }
                } else if (Arrays.equals(firstPattern, drawn)) {
                    // Saved under the current user's key, so each account keeps its own pattern.
                    GestureStore.from(getContext()).savePattern(GestureLockUtils.getUserKey(), drawn);
                    showMessage(R.string.create_gesture_confirm_correct, false);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // firstPattern is kept on a mismatch, so only the confirmation is redrawn; the
                    // reset button starts over.
                    showMessage(R.string.create_gesture_confirm_error, true);
                }
            }
        });
        showMessage(R.string.create_gesture_default, false);
    }

    private void showMessage(int messageRes, boolean error) {
        messageView.setText(messageRes);
        messageView.setTextColor(getResources().getColor(error ? R.color.red_warning : R.color.grey_a5a5a5));
        // Also switches the drawn lines to red or blue to match the message.
        patternView.setPattern(error ? LockPatternView.DisplayMode.ERROR : LockPatternView.DisplayMode.DEFAULT);
    }
}
