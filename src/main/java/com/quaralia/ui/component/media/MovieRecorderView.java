package com.quaralia.ui.component.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

/**
 * 视频录制视图：相机预览并用 MediaRecorder 录制 mp4，时长以 1/100 秒计，到最大时长时回调结束
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {
    public interface RecordFinishCallback {
        void onFinish();
    }

    public interface NoPermissionCallback {
        void onNoPermission();
    }

    private Camera camera;
    private MediaRecorder recorder;
    private File mRecordFile;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * In 1/100 s, so 2000 is 20 seconds.
     */
    private int recordMaxTime = 2000;
    private long startTime;
    private int stoppedCount;
    private NoPermissionCallback noPermissionCallback;

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * maxTime is in 1/100 s.
     */
    public void setRecordMaxTime(int maxTime) {
        recordMaxTime = maxTime;
    }

    public void setNoPermissionClickListener(NoPermissionCallback callback) {
        noPermissionCallback = callback;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    /**
     * In 1/100 s: 3.456 s elapsed gives 345, never more than recordMaxTime; after stopRecord it
     * returns the value frozen at that moment.
     */
    public int getTimeCount() {
        if (recorder == null) {
            return stoppedCount;
        }
        return (int) Math.min(recordMaxTime, (SystemClock.elapsedRealtime() - startTime) / 10);
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // Turns the preview upright for portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (noPermissionCallback != null) {
                noPermissionCallback.onNoPermission();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        openCamera();
    }

    public void startRecord(final RecordFinishCallback callback) {
        if (camera == null) {
            return;
        }
        // Cleared first so that after a failed start getmRecordFile() returns null.
        mRecordFile = null;
        try {
            mRecordFile = File.createTempFile("recording", ".mp4", getContext().getExternalCacheDir());
            // The camera must be unlocked before MediaRecorder can take it over.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder requires sources before the output format and the format before the
            // encoders; reordering makes prepare or the setters fail.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The front sensor is mounted the other way, so it needs 270 instead of 90.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
            // Converts hundredths to milliseconds: 2000 becomes 20000 ms.
            recorder.setMaxDuration(recordMaxTime * 10);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Only notifies; the recorder field stays set, so stopRecord must still be
                    // called to release it.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && callback != null) {
                        callback.onFinish();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            // Taken after start, so the time count leaves out preparing.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-built recorder and deletes the temp file so no empty file is left
            // behind.
            stopRecord();
            if (mRecordFile != null) {
                mRecordFile.delete();
                mRecordFile = null;
            }
            if (noPermissionCallback != null) {
                noPermissionCallback.onNoPermission();
            }
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            // Read before recorder is nulled, or getTimeCount would return the old stopped value.
            stoppedCount = getTimeCount();
            try {
                // stop throws when almost nothing was recorded; it is caught so release still
                // runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder lets go of the camera before the camera is released.
        stopRecord();
        releaseCamera();
    }
}
