/*
 * A ScrollView that reports scroll and over-scroll changes to optional listeners and can share
 * drag gestures with an outer ScrollView. When a parent is set and the single child is taller than
 * this view, a down event stops the parent from intercepting. During moves, onTouchEvent gives the
 * gesture back to the parent once this view is at its top and the finger moves down, or at its
 * bottom and the finger moves up. setTouch(false) makes the next touch event be declined once.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 具有回调和触发滚动功能的ScrollView
 * 有内嵌ScrollView的能力
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Called after each change of the scroll offset, with the new and old positions.
     */
    public interface ScrollChangedListener {
        void onScrollChanged2(ObservableScrollView scrollView,
                              int x, int y, int oldx, int oldy);
    }

    /**
     * Called with the arguments of onOverScrolled, after the superclass has handled it.
     */
    public interface OverScrolledListener {
        void onOverScrolled2(ObservableScrollView view,
                             int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private ScrollChangedListener scrollViewListener = null;

    private OverScrolledListener overScrolledListener = null;

    /**
     * Set to true the first time the child is found to be taller than this view. Nothing sets it
     * back to false.
     */
    private boolean contentOverflows = false;

    /**
     * Y of the last down or kept move event, in this view's coordinates. It is compared with the
     * next move to tell the drag direction.
     */
    private int lastTouchY;

    private ScrollView parentScrollView;

    /**
     * One-shot flag. When false, the next onTouchEvent returns false and sets it back to true.
     */
    private Boolean touchEnabled = true;

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    /**
     * true lets the parent intercept again. false asks it not to intercept, because the flag is
     * negated.
     */
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null)
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This check runs on every intercepted event, so content that grows later still turns
        // nesting on.
        View child = getChildAt(0);
        if (child != null && child.getHeight() > getHeight()) {
            this.contentOverflows = true;
        }
        if (parentScrollView == null || !contentOverflows) {
            return super.onInterceptTouchEvent(event);
        }
        // Records the start Y and blocks the parent, so the moves that follow reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastTouchY = (int) event.getY();
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger lets the parent intercept again.
            setParentScrollAble(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled2(this, scrollX, scrollY, clampedX,
                    clampedY);
        }
    }

    public void setOverScrolledListener(OverScrolledListener listener) {
        this.overScrolledListener = listener;
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            touchEnabled = true;
            return false;
        }
        final View child = getChildAt(0);
        if (parentScrollView != null && contentOverflows) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The largest scroll offset. For example, a child of 1200 in a view of 800 gives
                // 400.
                int childMeasuredHeight = child.getMeasuredHeight() - this.getMeasuredHeight();
                int mScrollY = this.getScrollY();
                int y = (int) event.getY();
                // Finger moving down. At offset 0 nothing lies above, so the parent takes over and
                // this view declines the event.
                if (lastTouchY < y) {
                    if (mScrollY <= 0) {
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                } else if (lastTouchY > y) {
                    if (mScrollY >= childMeasuredHeight) {
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                }
                // Not reached when the gesture is handed to the parent, so lastTouchY keeps its
                // earlier value in that case.
                lastTouchY = y;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setScrollViewListener(ScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Passing false makes only the next touch event be declined. After that, touch is enabled
     * again.
     */
    public void setTouch(Boolean enabled) {
        touchEnabled = enabled;
    }
}
