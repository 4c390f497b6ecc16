/*
 * Hosts a full-screen video capture screen where the record button's gestures start and stop the
 * recorder view. After a recording, the user can send the file path back to the caller, or delete
 * the file and shoot again. Two handlers carry the timing. One polls the recorder every 50 ms to
 * move the progress arc and the elapsed-time label until recordStopped is set. The other stops the
 * recorder and marks the recording finished. A recording of 100 units or less is discarded, and a
 * dialog is shown.
 */
package com.quaralia.ui.component.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.support.IntentUtils;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;

/**
 * 录像Activity
 */
public class ShootActivity extends FrmBaseActivity implements View.OnClickListener {

    private MovieRecorderView recorderView;
    private RecordedButton recordButton;
    private ImageView deleteButton;
    private ImageView sendButton;
    private ImageView switchCameraButton;
    private ImageView backButton;

    // 录制结束标志
    private boolean recordFinished;
    private TextView hintText;
    private TextView timeText;

    /**
     * Message 1 stops the recorder; it is posted by the recorder's finish callback and by
     * onRecordEnd when the clip is long enough, and other message codes do nothing here.
     */
    private Handler recordFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                recorderView.stopRecord();
                recordFinished = true;
            }
        }
    };

    /**
     * 时间改变Handler
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reschedules itself every 50 ms until onRecordEnd sets recordStopped.
            if (!recordStopped) {
                recordButton.setProgress(recorderView.getTimeCount());
                progressHandler.sendEmptyMessageDelayed(0, 50);
                // The time count uses units where 3000 means 30 s, so dividing by 100 gives
                // seconds and the tens of the remainder give tenths: a count of 1234 shows as
                // 12.3.
                int ss = (int) Math.floor(recorderView.getTimeCount() / 100);
                int ms = (int) Math.floor((recorderView.getTimeCount() % 100) / 10);
                timeText.setText(ss + "." + ms + "");
            }
        }
    };


    /**
     * Without camera permission this only asks for it and returns, so the activity is not started
     * and the call must be made again after permission is granted.
     */
    public static void go(Activity activity, int requestCode) {
        if (!PermissionUtil.hasPermission(activity, PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.requestPermission(activity, PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.PERMISSION_CAMERA);
            return;
        }
        activity.startActivityForResult(new Intent(activity, ShootActivity.class), requestCode);
    }

    /**
     * @param maxTime     最大拍摄时长 30s 为 3000
     */
    public static void go(Activity activity, int requestCode, int maxTime) {
        if (!PermissionUtil.hasPermission(activity, PermissionUtil.PERMISSION_CAMERA)) {
            PermissionUtil.requestPermission(activity, PermissionUtil.PERMISSION_CAMERA,
                    PermissionUtil.PERMISSION_CAMERA);
            return;
        }
        Intent intent = new Intent(activity, ShootActivity.class);
        // initView reads this back under the same key; if it is omitted, the limit defaults to
        // 2000, which is 20 s.
        intent.putExtra("maxtime", maxTime);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        recorderView = findViewById(R.id.ll_shoot_content);
        recordButton = findViewById(R.id.btn_shooting);
        deleteButton = findViewById(R.id.tv_shoot_delete);
        sendButton = findViewById(R.id.tv_shoot_send);
        switchCameraButton = findViewById(R.id.img_shoot_switch_camera);
        backButton = findViewById(R.id.shoot_back);
        hintText = findViewById(R.id.shoot_hint);
        timeText = findViewById(R.id.tv_shoot_time);

        // The same limit goes to the recorder and to the button, so the arc fills when the
        // recorder's time count reaches it.
        int maxTime = getIntent().getIntExtra("maxtime", 2000);
        recorderView.setRecordMaxTime(maxTime);
        recordButton.setMax(maxTime);

        recordButton.setOnGestureListener(new RecordedButton.GestureListener() {
            @Override
            public void onTap() {
            }

            @Override
            public void onRecordStart() {
                // The finish callback posts message 1 to the handler instead of stopping the
                // recorder directly.
                recorderView.startRecord(new MovieRecorderView.RecordFinishCallback() {
                    @Override
                    public void onFinish() {
                        recordFinishHandler.sendEmptyMessage(1);
                    }
                });
                hintText.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.VISIBLE);
                //如果开始录制了就隐藏back按钮
                backButton.setVisibility(View.GONE);
                // Cleared before the first tick so the progress loop runs; onRecordEnd sets it
                // again to stop the loop.
                recordStopped = false;
                progressHandler.sendEmptyMessageDelayed(0, 50);
            }

            @Override
            public void onRecordEnd() {
                switchCameraButton.setEnabled(true);
                // A clip longer than 100 units (1 s) is kept, and the record button is swapped for
                // send and delete; a shorter clip is stopped, its file is deleted and a dialog is
                // shown.
                if (recorderView.getTimeCount() > 100) {
                    recordFinishHandler.sendEmptyMessage(1);
                    recordButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    showShortTimeDialog();
                    recordFinishHandler.sendEmptyMessageDelayed(2, 500);
                    recorderView.stopRecord();
                    if (recorderView.getmRecordFile() != null) {
                        recorderView.getmRecordFile().delete();
                    }
                }
                recordStopped = true;
                // Shrinks the button and clears its canRecord flag, so the release that follows an
                // end at max time does not report a second end.
                recordButton.resetProgress();
            }
        });

        recorderView.setNoPermissionClickListener(new MovieRecorderView.NoPermissionCallback() {
            @Override
            public void onNoPermission() {
                finish();
            }
        });
        deleteButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void showShortTimeDialog() {
        DialogHelper.showSingleButtonDialog(this, getString(R.string.shoot_time_short), "", false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the dialog restores the hint and back button shown before
                        // recording.
                        timeText.setText("");
                        timeText.setVisibility(View.INVISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete discards the file and restores the initial controls so another clip can be shot.
        if (id == R.id.tv_shoot_delete) {
            if (recorderView.getmRecordFile() != null) {
                recorderView.getmRecordFile().delete();
            }
            recordButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            timeText.setText("");
            backButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (id == R.id.tv_shoot_send) {
            // Hands the recorded file's absolute path back to the caller as the result.
            IntentUtils.setResultData(this, recorderView.getmRecordFile().getAbsolutePath());
            finish();
        } else if (id == R.id.img_shoot_switch_camera) {
            recorderView.switchCamera();
        } else if (id == R.id.shoot_back) {
            // Leaving the screen also deletes any recorded file.
            if (recorderView.getmRecordFile() != null) {
                recorderView.getmRecordFile().delete();
            }
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because its findViewById lookups need it.
        pageControl.getNbView().hideNavBar();
        setContentView(R.layout.frm_shoot_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    // 记录是否停止
    private boolean recordStopped;

}
