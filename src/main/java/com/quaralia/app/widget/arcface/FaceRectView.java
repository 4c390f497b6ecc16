/*
 * Draws a yellow rectangle through FaceTrackingHelper.drawFaceRect for every ItemBounds the view
 * holds. Callers add or clear bounds, and each change asks for a redraw with postInvalidate.
 */
package com.quaralia.app.widget.arcface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.quaralia.app.home.ItemBounds;
import com.quaralia.app.util.FaceTrackingHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceRectView extends View {
    /**
     * Copy-on-write list, so a list changed by addFaces or clearFaces on another thread does not
     * break the loop in onDraw.
     */
    private CopyOnWriteArrayList<ItemBounds> faces = new CopyOnWriteArrayList<>();

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFaces(List<ItemBounds> f) {
        // Adds to the bounds already held, so rectangles build up until clearFaces is called.
        faces.addAll(f);
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void clearFaces() {
        faces.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faces != null && faces.size() > 0) {
            for (int i = 0; i < faces.size(); i++) {
                FaceTrackingHelper.drawFaceRect(canvas, faces.get(i), Color.YELLOW, 5);
            }
        }
    }
}
