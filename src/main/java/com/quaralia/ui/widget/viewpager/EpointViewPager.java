/*
 * A ViewPager whose swipe paging can be switched off with setCanSlide; it slides by default.
 */
package com.quaralia.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带开关的ViewPager，默认可滑动
 */
public class EpointViewPager extends ViewPager {
    
    private boolean canSlide = true;
    
    public EpointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EpointViewPager(Context context) {
        super(context);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With sliding off both touch methods return false without calling super, so the pager
        // neither intercepts nor drags; the flag is read on every event.
        return canSlide && super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canSlide && super.onTouchEvent(event);
    }
    
    /**
     * 设置ViewPager是否可以滑动
     * 
     * @param canSlide
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
