/*
 * Draws a circular record button with a grey outer ring, a white inner disc and a blue progress
 * arc, and turns touches into tap, record-start and record-end callbacks. A press held past the
 * long-press delay enlarges the outer ring and starts recording, and releasing the press ends it.
 * The host drives the arc through setMax and setProgress, and resetProgress shrinks the ring back.
 * The canRecord flag is set when recording starts and cleared by resetProgress, which keeps a
 * release from ending the same recording twice.
 */
package com.quaralia.ui.component.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The type Recorded button.
 */
public class RecordedButton extends View {
    private Paint circlePaint;

    private float innerRadius;
    private float outerRadius;

    private int outerColor;
    private int strokeWidth;
    /**
     * Fraction of the view that the resting outer circle fills; animateRadius adds up to 1 -
     * scaleRatio to it, so with 0.7 the ring grows from 70% of the width to the full width.
     */
    private float scaleRatio;


    private Paint progressPaint;
    private int progressColor;
    private int maxProgress;
    private float sweepAngle;
    private RectF arcRect;

    /**
     * -1 means not yet measured; onMeasure sizes the circles only once, so later size changes keep
     * the first measured width.
     */
    private int viewSize = -1;

    private float downX;
    private float downY;

    /**
     * Milliseconds a finger must stay down before a press counts as recording; it is also the
     * duration of the ring animation.
     */
    private int longPressDelay;

    private GestureListener gestureListener;

    private boolean canRecord;

    private Handler longPressHandler;

    {
        scaleRatio = 0.7f;
        longPressDelay = 200;

        canRecord = true;
        // Runs when the delayed message posted on ACTION_DOWN has not been removed by an early
        // release; without a listener nothing starts and canRecord is left as it was.
        longPressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (gestureListener != null) {
                    animateRadius(0, 1 - scaleRatio);
                    gestureListener.onRecordStart();
                    canRecord = true;
                }
            }
        };
    }


    public RecordedButton(Context context) {
        super(context);
        initPaints();
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RecordedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setColor(outerColor);
        canvas.drawCircle(viewSize / 2, viewSize / 2, outerRadius, circlePaint);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius, circlePaint);
        // Angle 270 starts the arc at the top of the circle, and it sweeps clockwise by
        // sweepAngle.
        canvas.drawArc(arcRect, 270, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (viewSize == -1) {
            viewSize = getMeasuredWidth();
            // Example: a 200 px width gives an outer radius of 70 and an inner radius of 56.
            outerRadius = (viewSize) * scaleRatio / 2;
            innerRadius = (viewSize) * scaleRatio / 2.5f;
            arcRect = new RectF();
            // The arc box is inset by half the stroke (5 / 2 = 2 in integer math) so the stroked
            // arc stays inside the view.
            arcRect.left = strokeWidth / 2;
            arcRect.top = strokeWidth / 2;
            arcRect.right = viewSize - strokeWidth / 2;
            arcRect.bottom = viewSize - strokeWidth / 2;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressHandler.sendEmptyMessageDelayed(0, longPressDelay);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float upx = event.getX();
                float upy = event.getY();
                // A pending message means the release came before the long-press delay, so this
                // counts as a tap, but only if the finger moved less than strokeWidth pixels on
                // each axis.
                if (longPressHandler.hasMessages(0)) {
                    longPressHandler.removeMessages(0);
                    if (Math.abs(upx - downX) < strokeWidth && Math.abs(upy - downY) < strokeWidth) {
                        if (gestureListener != null) {
                            gestureListener.onTap();
                        }
                    }
                } else {
                    // canRecord is false once resetProgress has run, for example after setProgress
                    // reached the maximum, so onRecordEnd is not sent a second time.
                    if (gestureListener != null && canRecord) {
                        gestureListener.onRecordEnd();
                        resetProgress();
                    }
                }
                break;
        }
        // Always consuming the event keeps the later ACTION_UP and ACTION_CANCEL events coming to
        // this view.
        return true;
    }

    /**
     * Sets max.
     *
     * @param max the max
     */
    public void setMax(int max) {
        this.maxProgress = max;
    }

    /**
     * Sets on gesture listener.
     *
     * @param gestureListener the gesture listener
     */
    public void setOnGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Sets progress.
     *
     * @param progress the progress
     */
    public void setProgress(float progress) {
        // maxProgress starts at 0, so setMax should be called first. Example: progress 1000 of
        // 2000 gives a rate of 0.5 and a sweep of 185 degrees.
        float rate = progress / maxProgress;
        sweepAngle = 370 * rate;
        invalidate();
        // canRecord is not checked here, so the release that follows only skips onRecordEnd if
        // resetProgress has cleared the flag in the meantime.
        if (rate >= 1) {
            if (gestureListener != null) {
                gestureListener.onRecordEnd();
            }
        }
    }

    private void initPaints() {
        strokeWidth = 5;
        outerColor = Color.parseColor("#9E9E9E");
        progressColor = Color.parseColor("#1E88E5");

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reset progress.
     */
    public void resetProgress() {
        // The guard turns repeat calls into no-ops until the next record start sets canRecord
        // again.
        if (canRecord) {
            canRecord = false;
            animateRadius((1 - scaleRatio), 0);
            sweepAngle = 0;
            invalidate();
        }
    }

    private void animateRadius(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(longPressDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The outer radius follows scaleRatio plus the animated value, while the inner
                // radius stays at its measured size.
                outerRadius = (float) (viewSize) * (scaleRatio + value) / 2;
                innerRadius = (float) (viewSize) * (scaleRatio - 0) / 2.5f;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * The interface Gesture listener.
     */
    public interface GestureListener {
        /**
         * On tap.
         */
        void onTap();

        /**
         * On record start.
         */
        void onRecordStart();

        /**
         * On record end.
         */
        void onRecordEnd();
    }

}
