/*
 * An image view that blocks repeat taps and dims while pressed. setOnClickListener keeps the
 * caller's listener and registers the view itself, so each tap goes through onClick. onClick sets
 * clickable to false for 500 ms and then forwards the tap. onTouchEvent uses that flag to decide
 * whether to show the pressed alpha.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写ImageView
 * 用于防抖动点击，特效点击
 */
public class NbImageView extends AppCompatImageView implements View.OnClickListener {
    /**
     * The target of forwarded taps. When it is null, taps are throttled but not delivered.
     */
    private View.OnClickListener clickListener;

    public NbImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onClick(View v) {
        //防抖动
        setClickable(false);
        // Until this runnable runs 500 ms later, the view is not clickable, so further taps are
        // not performed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
            }
        }, 500);
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While the lock is on, alpha is held at 1 instead of the 0.6 press effect.
        if (!this.isClickable()) {
            this.setAlpha(1f);
        } else {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.setAlpha(1f);
                    break;
            }
        }
        // Passing the event on is what lets the superclass perform the click.
        return super.onTouchEvent(e);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The view itself stays the superclass listener, so the throttle always runs before l.
        super.setOnClickListener(this);
        clickListener = l;
    }

    @Deprecated
    public void setSaveClickListener(View.OnClickListener clickListener) {
        this.setOnClickListener(clickListener);
    }
}
