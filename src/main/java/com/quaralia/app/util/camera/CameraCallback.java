package com.quaralia.app.util.camera;

import android.hardware.Camera;

/**
 * What CameraHelper tells its user: the camera opened (with the preview's display orientation and mirror flag),
 * each preview frame (NV21), an error, the camera closed.
 */
public interface CameraCallback {
    /**
     * displayOrientation is in degrees (0, 90, 180 or 270). isMirror is the builder's mirror flag,
     * passed through unchanged.
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraError(Exception e);

    void onCameraClosed();
}
