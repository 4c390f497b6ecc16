package com.quaralia.app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;

import com.quaralia.app.home.ItemBounds;
import com.quaralia.app.widget.arcface.FaceRectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the face boxes found in a camera frame onto the preview: a box in the frame's pixels is turned by the
 * preview's display orientation, scaled to the preview view and mirrored where the preview shows a mirror image
 * (a front camera does, the mirror flag turns that round).
 */
public class FaceTrackingHelper {
    private final int previewWidth;
    private final int previewHeight;
    private final int viewWidth;
    private final int viewHeight;
    private final int displayOrientation;
    private final boolean mirrored;

    public FaceTrackingHelper(int previewWidth, int previewHeight, int viewWidth, int viewHeight,
                              int displayOrientation, int cameraId, boolean isMirror) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.displayOrientation = displayOrientation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Mirrors only when exactly one of front-facing and isMirror holds: a front camera without
        // the flag mirrors, a front camera with it does not.
        this.mirrored = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) != isMirror;
    }

    /**
     * Boxes are copied into view coordinates; the rects of the input items are left unchanged.
     */
    public void draw(FaceRectView faceRectView, List<ItemBounds> items) {
        List<ItemBounds> shown = new ArrayList<>();
        for (ItemBounds item : items) {
            shown.add(new ItemBounds(toView(item.getRect()), 0, 0, 0, item.getLabel()));
        }
        faceRectView.addFaces(shown);
    }

    private Rect toView(Rect r) {
        // At 90 or 270 the frame's width and height swap on screen, so each axis scales by the
        // other preview side.
        boolean turned = displayOrientation == 90 || displayOrientation == 270;
        float sx = viewWidth / (float) (turned ? previewHeight : previewWidth);
        float sy = viewHeight / (float) (turned ? previewWidth : previewHeight);
        Rect t;
        switch (displayOrientation) {
            case 90:
                // Example at 90: a 640x480 preview box (100,50,200,150) becomes (330,100,430,200).
                // With a 720x960 view both scales are 1.5, giving (495,150,645,300), or
                // (75,150,225,300) when mirrored.
                t = new Rect(previewHeight - r.bottom, r.left, previewHeight - r.top, r.right);
                break;
            case 180:
                t = new Rect(previewWidth - r.right, previewHeight - r.bottom, previewWidth - r.left, previewHeight - r.top);
                break;
            case 270:
                t = new Rect(r.top, previewWidth - r.right, r.bottom, previewWidth - r.left);
                break;
            // Any other orientation, 0 included, keeps the box unrotated.
            default:
                t = new Rect(r);
        }
        Rect v = new Rect((int) (t.left * sx), (int) (t.top * sy), (int) (t.right * sx), (int) (t.bottom * sy));
        if (mirrored) {
            v.set(viewWidth - v.right, v.top, viewWidth - v.left, v.bottom);
        }
        return v;
    }

    public static void drawFaceRect(Canvas canvas, ItemBounds item, int color, int width) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas.drawRect(item.getRect(), paint);
        if (item.getLabel() != null) {
            paint.setStyle(Paint.Style.FILL);
            // Label size and its gap above the box follow the stroke width: width 2 gives 12px
            // text drawn 2px above the top edge.
            paint.setTextSize(width * 6);
            canvas.drawText(item.getLabel(), item.getRect().left, item.getRect().top - width, paint);
        }
    }
}
