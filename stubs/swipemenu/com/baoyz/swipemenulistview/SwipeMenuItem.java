/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenuItem (not served): one button of a swipe menu, its title,
 * background and width in pixels (wrapping its title unless set).
 */
package com.baoyz.swipemenulistview;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private String title;
    private Drawable background;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
