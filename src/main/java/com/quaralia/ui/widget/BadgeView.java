package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 角标：红底为普通样式，灰底为免打扰样式
 */
public class BadgeView extends AppCompatTextView {
    /**
     * Kept as a field so the style methods can recolour the same drawable in place without setting
     * a new background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // A radius of 100 px rounds the ends fully on any badge up to 200 px high.
        background.setCornerRadius(100);
        setBackground(background);
        showNormalStyle();
    }

    public void showNormalStyle() {
        background.setColor(Color.parseColor("#F04134"));
    }

    public void showGreyStyle() {
        background.setColor(Color.parseColor("#BBBBBB"));
    }
}
