package com.quaralia.app.home;

import android.graphics.Rect;

/**
 * One box that FaceRectView draws: its rectangle, three item values (the callers leave them 0) and a label shown
 * over the box (null for none).
 */
public class ItemBounds {
    private final Rect rect;
    private final int[] values;
    private final String label;

    public ItemBounds(Rect rect, int value1, int value2, int value3, String label) {
        this.rect = rect;
        this.values = new int[]{value1, value2, value3};
        this.label = label;
    }

    public Rect getRect() {
        return rect;
    }

    public String getLabel() {
        return label;
    }
}
