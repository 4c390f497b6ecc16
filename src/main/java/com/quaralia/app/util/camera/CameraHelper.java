package com.quaralia.app.util.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * Shows a camera's preview in a TextureView and hands each NV21 frame to its CameraCallback. The camera opens once
 * the view has its surface; the preview size is the supported one whose shape is nearest the view's.
 */
public class CameraHelper implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    private final Point previewViewSize;
    private final int rotation;
    private final int cameraId;
    private final boolean mirror;
    private final TextureView previewView;
    private final CameraCallback listener;
    private SurfaceTexture surface;
    private Camera camera;

    private CameraHelper(CameraHelperBuilder builder) {
        previewViewSize = builder.previewViewSize;
        rotation = builder.rotation;
        cameraId = builder.cameraId;
        mirror = builder.mirror;
        // previewView must be a TextureView; any other View fails here with a ClassCastException.
        previewView = (TextureView) builder.previewView;
        listener = builder.listener;
    }

    public void init() {
        previewView.setSurfaceTextureListener(this);
        // If the surface already exists, no availability callback will come, so start runs
        // directly.
        if (previewView.isAvailable()) {
            surface = previewView.getSurfaceTexture();
            start();
        }
    }

    /** Opens the camera and starts the preview; waits for the view's surface, and does nothing once started. */
    public synchronized void start() {
        // These guards make repeated calls harmless: without a surface, start waits for
        // onSurfaceTextureAvailable, and an open camera is never opened twice.
        if (camera != null || surface == null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // rotation is a Surface.ROTATION_* value from 0 to 3, so degrees is 0, 90, 180 or 270.
            int degrees = rotation * 90;
            // The front camera's image is mirrored, so its sum is inverted. For example, a front
            // sensor at 270 with rotation 0 gives 90, and a back sensor at 90 with rotation 1
            // gives 0.
            int displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Sizes are compared against the shape the view has after rotation.
            Camera.Size size = nearestShape(parameters.getSupportedPreviewSizes(), displayOrientation % 180 != 0);
            // If nothing matches, the camera keeps its default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            camera.setPreviewTexture(surface);
            camera.setPreviewCallback(this);
            camera.startPreview();
            listener.onCameraOpened(camera, cameraId, displayOrientation, mirror);
        } catch (Exception e) {
            // Releasing on failure lets a later start open the camera again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            listener.onCameraError(e);
        }
    }

    private Camera.Size nearestShape(List<Camera.Size> sizes, boolean turned) {
        if (sizes == null || previewViewSize == null || previewViewSize.x <= 0 || previewViewSize.y <= 0) {
            return null;
        }
        // A turned preview compares each size with the view's height/width: a 1080x1920 view gives
        // 1.78, which matches 1920x1080.
        float viewRatio = turned ? previewViewSize.y / (float) previewViewSize.x : previewViewSize.x / (float) previewViewSize.y;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(size.width / (float) size.height - viewRatio);
            float bestDiff = best == null ? Float.MAX_VALUE : Math.abs(best.width / (float) best.height - viewRatio);
            // When two sizes are equally close in shape, the larger area wins.
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    public synchronized void release() {
        if (camera != null) {
            // The frame callback is removed first so that no frame reaches the listener during
            // teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // Fires only when a camera was open.
            listener.onCameraClosed();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        listener.onPreview(data, camera);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = surfaceTexture;
        start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The camera is released before the surface is dropped. Returning true lets the
        // TextureView release the SurfaceTexture.
        release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public static class CameraHelperBuilder {
        private Point previewViewSize;
        private int rotation = Surface.ROTATION_0;
        private int cameraId;
        private boolean mirror;
        private View previewView;
        private CameraCallback listener;

        public CameraHelperBuilder previewViewSize(Point size) {
            previewViewSize = size;
            return this;
        }

        public CameraHelperBuilder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CameraHelperBuilder cameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public CameraHelperBuilder mirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public CameraHelperBuilder previewView(View previewView) {
            this.previewView = previewView;
            return this;
        }

        public CameraHelperBuilder listener(CameraCallback listener) {
            this.listener = listener;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
