/*
 * Builds a footer row for lists: a centered horizontal strip of fixed height that holds a
 * spinning, tinted loading icon followed by a label. All sizes are given in dp and converted to
 * pixels with DensityUtil.dip2px. The children are created once, in the two-argument constructor,
 * and the label text is set there. After that, setMessage changes only the field, not the
 * TextView.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.media.DensityUtil;
import com.quaralia.ui.R;

/**
 * 列表底部加载提示视图
 */
public class ListFootLoadView extends LinearLayout {
    /**
     * Row height, converted to pixels when the layout params are built.
     */
    private int loadingHeight = 45;//dp

    /**
     * Width and height of the square icon.
     */
    private int iconSize = 20;//dp

    private String message;
    /**
     * Used for both the icon's color filter and the label's text color.
     */
    private int tintColor = Color.GRAY;

    public ListFootLoadView(Context context) {
        // Delegates so that both constructors build the same children.
        this(context, null);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ListFootLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = context.getString(R.string.loading);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView.LayoutParams fits a view added to a list as a footer. The width fills the
        // list and the height is 45 dp.
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, loadingHeight)));
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, iconSize), DensityUtil.dip2px(context, iconSize)));
        // The animation starts here, before the view is attached, so the icon spins as soon as it
        // is shown.
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation));
        imageView.setImageResource(R.mipmap.img_loading_footer);
        imageView.setColorFilter(tintColor);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(tintColor);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp left margin separates the label from the icon.
        params.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
        textView.setLayoutParams(params);
        // At this point message is always the loading string resource.
        textView.setText(message);
        this.addView(imageView);
        this.addView(textView);
    }
}
