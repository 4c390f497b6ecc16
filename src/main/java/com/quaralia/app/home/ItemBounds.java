package com.quaralia.app.home;

import android.graphics.Rect;

/**
 * One box that FaceRectView draws: its rectangle and a label shown over the box (null for none); the callers'
 * three item values (they pass 0) are not drawn.
 */
public class ItemBounds {
    private final Rect rect;
    private final String label;

    /**
     * value1, value2 and value3 are accepted but not stored; only rect and label are kept.
     */
    public ItemBounds(Rect rect, int value1, int value2, int value3, String label) {
        this.rect = rect;
        this.label = label;
    }

    public Rect getRect() {
        return rect;
    }

    public String getLabel() {
        return label;
    }
}
