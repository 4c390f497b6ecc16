/*
 * A text view that blocks repeat taps and dims while pressed. Any listener given to
 * setOnClickListener is stored, and the view registers itself with the superclass, so taps reach
 * onClick first. onClick locks clicking for 500 ms and then forwards the tap. onTouchEvent checks
 * the same clickable flag before applying the 0.6 alpha.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写TextView
 * 用于防抖动点击，特效点击
 */
public class NbTextView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Gets each forwarded tap. If it is null, the 500 ms lock still applies.
     */
    private View.OnClickListener clickListener;

    public NbTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onClick(View v) {
        //防抖动
        setClickable(false);
        // Clickable stays false until this runnable runs after 500 ms, and taps during that time
        // are not performed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
            }
        }, 500);
        if (clickListener != null) {
            clickListener.onClick(v);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // During the lock the alpha is reset to 1, so the text does not stay dimmed.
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
        // The superclass handles the event and performs the click.
        return super.onTouchEvent(e);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Registering this view keeps the throttle ahead of l for every tap.
        super.setOnClickListener(this);
        clickListener = l;
    }

    @Deprecated
    public void setSaveClickListener(View.OnClickListener clickListener) {
        this.setOnClickListener(clickListener);
    }
}
