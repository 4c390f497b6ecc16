/*
 * A card variant that changes only the inflated layout. Because CardView's constructor calls
 * inflateLayout, this layout must contain the same view ids, and getFloatOffset gives this type a
 * header offset.
 */
package com.quaralia.ui.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quaralia.ui.R;

/**
 * @Description:首页的悬浮card
 */
public class CardView_Float extends CardView {
    public CardView_Float(Context context) {
        super(context);
    }
    public CardView_Float(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CardView_Float(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 填充xml
     */
    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_card_float_view, this);
    }
}
