/*
 * A button that blocks repeat clicks and dims while pressed. setOnClickListener stores the
 * caller's listener and registers the button itself with the superclass, so every click runs
 * onClick first. onClick turns clicking off for 500 ms and then forwards the click. onTouchEvent
 * reads that same clickable flag, so the press dimming only happens while clicks are allowed.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写Button
 * 用于防抖动点击，特效点击
 */
public class FrmButton extends AppCompatButton implements View.OnClickListener {
    /**
     * Receives the forwarded click. It may be null, and then clicks are still throttled but go
     * nowhere.
     */
    private View.OnClickListener clickListener;

    public FrmButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onClick(View v) {
        //防抖动
        setClickable(false);
        // While clickable is false the superclass does not treat touches as clicks. The posted
        // runnable turns clicking back on after 500 ms.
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
        // During the lock, alpha is reset to 1 so the button never stays dimmed at 0.6.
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
        // The superclass still gets every event, and it is what performs the click.
        return super.onTouchEvent(e);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The superclass always holds this button as its listener, which keeps the throttle in
        // front of l.
        super.setOnClickListener(this);
        clickListener = l;
    }

    @Deprecated
    public void setSaveClickListener(View.OnClickListener clickListener) {
        this.setOnClickListener(clickListener);
    }
}
