/*
 * Full-screen camera screen that detects faces in preview frames and uploads one frame at a time
 * for recognition. It closes with RESULT_OK when recognition succeeds, or with RESULT_CANCELED
 * after repeated failures. Setup waits for the preview view's first layout, checks camera and
 * phone-state permissions, then starts the FaceEngine and opens the camera through CameraHelper.
 * Each frame is checked for faces, processed, possibly uploaded, and its face rectangles are drawn
 * on FaceRectView through FaceTrackingHelper. isRecognizing and failCount are shared by the
 * preview callback and the request callbacks, and they limit how often uploads happen.
 */
package com.quaralia.app.util;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.VersionInfo;
import com.quaralia.app.home.ItemBounds;
import com.quaralia.app.restapi.MobileshieldApiCall;
import com.quaralia.app.util.camera.CameraCallback;
import com.quaralia.app.util.camera.CameraHelper;
import com.quaralia.app.widget.arcface.FaceRectView;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;
import com.guo.android_extend.java.ExtByteArrayOutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends FrmBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Both permissions are checked together and requested with request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    private Camera.Size previewSize;
    private View previewView;
    /**
     * Camera id 1 is opened. The front-facing constant is used only if this field is null.
     */
    private Integer rgbCameraId = 1;
    private FaceEngine faceEngine;
    /**
     * Stays -1 until initEngine runs. unInitEngine acts only when this is 0.
     */
    private int initCode = -1;
    private FaceTrackingHelper faceTracker;
    /**
     * Passed to faceEngine.process as its last argument on every frame that contains a face.
     */
    private int minFaceSize = 184;
    private FaceRectView faceRectView;
    private CameraHelper cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview);
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // On KitKat and later, the navigation bar is hidden and returns only briefly after a
        // swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            this.getWindow().setAttributes(params);
        }


        // Locks the requested orientation to the current one. Any other configuration value leaves
        // the requested orientation as it was.
        int screenOrientation = getResources().getConfiguration().orientation;
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        // Camera setup is deferred to onGlobalLayout, because startCamera reads the preview view's
        // measured size, which is only set after layout.
        previewView = findViewById(R.id.texture_preview);
        faceRectView = (FaceRectView) findViewById(R.id.face_rect_view);
        //在布局结束后才做初始化操作
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    protected void onDestroy() {

        // The camera is released before the engine is uninitialised, so frame delivery to
        // onPreview, which calls faceEngine, stops first.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        unInitEngine();
        super.onDestroy();
    }


    @Override
    public void onGlobalLayout() {
        // The listener removes itself so setup runs once per registration. activeEngine registers
        // it again to run setup after activation.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!hasPermissions(requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            initEngine();
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts only if every returned result is PERMISSION_GRANTED; any denial shows a toast
        // instead.
        if (requestCode == 1) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (isAllGranted) {
                initEngine();
                startCamera();

                if (cameraHelper != null) {
                    cameraHelper.start();
                }
            } else {
                Toast.makeText(getApplicationContext(), "permission denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startCamera() {

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        CameraCallback cameraListener = new CameraCallback() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                String msg = "onCameraOpened: " + cameraId + "  " + displayOrientation + " " + isMirror;
                // The preview size is stored for onPreview, which uses it as the NV21 frame's
                // width and height. So frames are only handled once this callback has run.
                previewSize = camera.getParameters().getPreviewSize();
                // Built from the preview size, the view size, the display orientation, the camera
                // id and the mirror flag, and used later to draw face rectangles.
                faceTracker = new FaceTrackingHelper(previewSize.width, previewSize.height, previewView.getWidth(), previewView.getHeight(), displayOrientation, cameraId, isMirror);
            }

            @Override
            public void onPreview(byte[] nv21, Camera camera) {
                if (faceRectView != null) {
                    // Clears the previous rectangles on every frame, so a frame without a face
                    // leaves the overlay empty.
                    faceRectView.clearFaces();
                }
                List<FaceInfo> facelocations = new ArrayList<>();
                // facelocations is filled by detectFaces. Only a return code of 0 with at least
                // one face leads to further work.
                int retCode = faceEngine.detectFaces(nv21, previewSize.width, previewSize.height, 2050, facelocations);
                if (retCode == 0 && facelocations.size() > 0) {

                    // 检测到人脸后再做处理
                    retCode = faceEngine.process(nv21, previewSize.width, previewSize.height, 2050, facelocations, minFaceSize);
                    // A failed process call skips both the upload and the drawing for this frame.
                    if (retCode != 0) {//表示失败
                        return;
                    }
                    // 识别未进行且失败次数未超限时上传当前帧
                    if (isRecognizing && failCount <= 3) {
                        // The NV21 frame is compressed to a JPEG at quality 100 and decoded back
                        // into a Bitmap. BitmapEncoder then rotates it and re-encodes it at
                        // quality 95.
                        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                        ExtByteArrayOutputStream os = new ExtByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, os);
                        Bitmap previewBitmap = BitmapFactory.decodeByteArray(os.getByteArray(), 0, os.getByteArray().length);
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        recognizeFace(BitmapEncoder.toBase64Jpeg(previewBitmap));
                    }
                    // Once a fourth upload has been made the screen closes on the next frame with
                    // a face, but only after that upload has finished.
                    if (failCount > 3 && isRecognizing) {
                        finish();
                    }


                    if (faceRectView != null && faceTracker != null) {
                        List<ItemBounds> itemBounds = new ArrayList<>();
                        for (int index = 0; index < facelocations.size(); index++) {
                            // Each face rectangle is wrapped in an ItemBounds with zero numeric
                            // fields and a null last argument.
                            ItemBounds itemBound = new ItemBounds(facelocations.get(index).getRect(), 0, 0, 0, null);
                            itemBounds.add(itemBound);
                        }
                        faceTracker.draw(faceRectView, itemBounds);
                    }
                }

            }

            @Override
            public void onCameraError(Exception e) {
                String msg = "onCameraError: " + e.getMessage();

            }

            @Override
            public void onCameraClosed() {
            }
        };
        CameraHelper.CameraHelperBuilder cameraHelperBuilder = new CameraHelper.CameraHelperBuilder();
        // Uses measured sizes, which are valid only because this runs after the global layout
        // pass.
        cameraHelperBuilder.previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()));
        cameraHelperBuilder.rotation(this.getWindowManager().getDefaultDisplay().getRotation());
        cameraHelperBuilder.cameraId(rgbCameraId != null ? rgbCameraId : Camera.CameraInfo.CAMERA_FACING_FRONT);
        cameraHelperBuilder.mirror(false);
        cameraHelperBuilder.previewView(previewView);
        cameraHelperBuilder.listener(cameraListener);
        cameraHelper = cameraHelperBuilder.build();

        cameraHelper.init();

    }

    private void initEngine() {
        faceEngine = new FaceEngine();
        // The orientation comes from OrientationPrefs and defaults to 3. A non-zero initCode means
        // the engine did not initialise.
        initCode = faceEngine.init(this.getApplicationContext(), 0L,
                OrientationPrefs.getFtOrientation(this), 16, 20, 185);

        VersionInfo version = new VersionInfo();
        faceEngine.getVersion(version);

        String logMsg = "initEngine:  init: " + initCode + "  version:" + version;

        // On failure only a toast appears and the activity keeps running. unInitEngine will then
        // skip the engine.
        if (initCode != 0) {
            Toast.makeText(this, "init failed,code is" + initCode, Toast.LENGTH_SHORT).show();
        }
    }

    private void unInitEngine() {
        // If onDestroy runs before initEngine, initCode is still -1, so the still-null faceEngine
        // is never touched.
        if (initCode == 0) {
            initCode = faceEngine.unInit();

            String logMsg = "unInitEngine: " + initCode;
        }
    }


    private boolean hasPermissions(String[] permissions) {
        // A null or empty array counts as granted. Otherwise every permission must be granted,
        // because one denial makes the AND false.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasPermission = true;
        for (String permission : permissions) {
            hasPermission &= ContextCompat.checkSelfPermission(this.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * isRecognizing is true while a new upload may start. failCount counts the uploads started.
     */
    boolean isRecognizing = true;
    int failCount = 0;

    public void recognizeFace(String data) {
        // Both updates happen before the request is sent, so the next preview frame cannot start a
        // second upload.
        failCount++;
        isRecognizing = false;
        Call<ResponseBody> callHotLine = MobileshieldApiCall.getFaceReconize(data);
        SimpleRequest request = new SimpleRequest(getApplication(), callHotLine, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // On success, the activity returns RESULT_OK and closes.
                ToastUtil.showShort(getActivity(), "成功！");
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String apiName, JsonObject dataCache) {
                // Allows another upload. Once four uploads have been started and the fourth fails,
                // failCount is 4: the activity shows apiName, returns RESULT_CANCELED and closes.
                isRecognizing = true;
                if (failCount > 3) {
                    isRecognizing = false;
                    hideLoading();
                    ToastUtil.showShort(PreviewActivity.this, apiName);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        request.call();
    }

    /**
     * Activates the face SDK on an IO thread with the app id and key strings, then handles the
     * result code on the main thread. If permissions are missing, it only requests them.
     */
    public void activeEngine(final View view) {
        if (!hasPermissions(requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
            return;
        }
        if (view != null) {
            // The view is not clickable while activation runs, which blocks repeated taps; it
            // becomes clickable again once a code arrives.
            view.setClickable(false);
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                FaceEngine faceEngine = new FaceEngine();
                int activeCode = faceEngine.active(PreviewActivity.this, "YOUR_ARCFACE_APP_ID",
                        "YOUR_ARCFACE_SDK_KEY");
                // Exactly one code is emitted, and onComplete is never signalled.
                emitter.onNext(activeCode);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Integer activeCode) {

                        // Codes 0 and 90114 both register the layout listener again, so the next
                        // layout pass runs setup. Any other code shows a failure toast and closes
                        // the activity.
                        if (activeCode == 0) {
                            previewView.getViewTreeObserver().addOnGlobalLayoutListener(PreviewActivity.this);
                        } else if (activeCode == 90114) {
                            previewView.getViewTreeObserver().addOnGlobalLayoutListener(PreviewActivity.this);
                        } else {
                            ToastUtil.showShort(getActivity(), "初始化失败");
                            finish();
                        }

                        if (view != null) {
                            view.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
