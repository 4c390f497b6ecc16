/*
 * Stand-in for ArcSoft's FaceInfo (com.arcsoft.face; not served): a face found in a frame, as a rectangle in the
 * frame's pixels.
 */
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
