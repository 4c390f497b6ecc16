/*
 * A FrameLayout that takes the left, top and right system window insets for itself and lets only
 * the bottom inset reach normal fitting. On API 21 and above, onApplyWindowInsets saves the three
 * sides in the insets array and passes on insets with those sides set to zero. fitSystemWindows
 * does the same by zeroing the Rect in place. getInsets returns the array itself, so callers see
 * later updates.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 重写FrameLayout，适配全屏手势
 */
public class FrmFrameLayout extends FrameLayout {
    /**
     * Indexes 0, 1 and 2 hold left, top and right in pixels. Index 3 is never written and stays 0.
     */
    private int[] insets = new int[4];

    public FrmFrameLayout(Context context) {
        super(context);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Below API 21 the Rect passes through unchanged and the array is not updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;

            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    public final int[] getInsets() {
        return insets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.insets[0] = insets.getSystemWindowInsetLeft();
            this.insets[1] = insets.getSystemWindowInsetTop();
            this.insets[2] = insets.getSystemWindowInsetRight();

            // Example: insets of 0,24,0,48 store {0,24,0}, and children are fitted only to the
            // bottom inset of 48.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return super.onApplyWindowInsets(insets);
    }

}
