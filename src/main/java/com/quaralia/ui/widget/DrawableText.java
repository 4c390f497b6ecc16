package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带图标的TextView，position：1左 2上 3右 4下；宽高小于0时用图标原始大小
 */
public class DrawableText extends AppCompatTextView {
    private boolean clickAnimation;

    public DrawableText(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DrawableText(Context context, String text, int icon, int position, int width, int height) {
        super(context);
        setText(text);
        setDrawable(icon, position, width, height);
    }

    public void setDrawable(int icon, int position) {
        setDrawable(icon, position, -1, -1);
    }

    /**
     * A negative width or height falls back to the drawable's intrinsic size. Icon 0 clears all
     * four drawables, and so does a position outside 1 to 4.
     */
    public void setDrawable(int icon, int position, int width, int height) {
        Drawable d = icon == 0 ? null : getResources().getDrawable(icon);
        if (d != null) {
            // setCompoundDrawables draws with the bounds already set, so the bounds must be set
            // before the call below.
            d.setBounds(0, 0, width < 0 ? d.getIntrinsicWidth() : width, height < 0 ? d.getIntrinsicHeight() : height);
        }
        setCompoundDrawables(position == 1 ? d : null, position == 2 ? d : null, position == 3 ? d : null, position == 4 ? d : null);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Alpha drops on press and comes back on up or cancel. The event still goes to the super
        // class, so click handling is unchanged.
        if (clickAnimation) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setAlpha(1f);
            }
        }
        return super.onTouchEvent(e);
    }
}
