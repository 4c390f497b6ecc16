/*
 * A segmented tab control for a custom title bar, assembled in code. The three-argument
 * constructor stores titles and listener and reads the theme and tab size, then build() sizes the
 * view and stacks two centered rows of equal cells: indicator cells beneath, transparent Buttons
 * above. A click recolors the titles and calls selectTab, which slides the first indicator cell
 * sideways and reports the index. selectedIndex and indicatorOffset carry the indicator's position
 * from one selection to the next.
 */
package com.quaralia.ui.widget.segbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.media.DensityUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;

/**
 * 添加自定义标题栏中的分段控件
 */
public class ActionBarSeg extends RelativeLayout implements View.OnClickListener {
    private Context context;
    public interface OnSegmentSelectedListener {
        void onSelected(int index);
    }
    private OnSegmentSelectedListener listener;
    private LinearLayout buttonContainer;
    private String[] titles;
    private int itemWidth;
    /**
     * Distance between neighboring cells, equal to itemWidth because cells sit edge to edge with
     * no margin.
     */
    private int itemStep;
    private int itemHeight;
    private ThemeBean theme;
    private int selectedIndex;
    private float indicatorOffset;
    private View indicator;
    private int tabWidthDp = 90;
    private int tabHeightDp = 28;
    private float textSize = 17;
    // -1自动 /0多于2个 /1等于2个
    private int styleMode = -1;
    
    public ActionBarSeg(Context context) {
        super(context);
    }
    
    /**
     * Needs titles and theme, which only the three-argument constructor sets; the layout params
     * are FrameLayout ones, so they take effect when the parent is a FrameLayout.
     */
    private void initLayout() {
        itemWidth = DensityUtil.dip2px(this.context, tabWidthDp);
        itemHeight = DensityUtil.dip2px(this.context, tabHeightDp);
        itemStep = itemWidth;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, itemHeight);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // The outline is drawn for style 1, or in auto mode when there are one or two titles: two
        // titles in auto mode get it, three do not, and style 0 never does.
        if (styleMode == 1 || (styleMode == -1 && titles.length < 3)) {
            GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.frm_nav_tab_bg);
            gd.setStroke(DensityUtil.dip2px(this.context, 1.0F), resolveColor(theme.topbarButtonTextColor));
            setBackgroundDrawable(gd);
        }
    }
    
    public ActionBarSeg build() {
        int tabCount = this.titles.length;
        // Zero titles returns null with no children added, so callers must check the result.
        if (tabCount < 1) {
            return null;
        }
        initLayout();
        // 初始化按钮容器
        buttonContainer = new LinearLayout(this.context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER);
        GradientDrawable gdTabBtn = (GradientDrawable) getResources().getDrawable(R.drawable.frm_nav_tab_btn_bg);
        gdTabBtn.setColor(resolveColor(theme.topbarButtonTextColor));
        // 初始化指示器
        LinearLayout indicators = new LinearLayout(this.context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setGravity(Gravity.CENTER);
        // Only cell 0 gets the filled drawable and becomes the indicator; the transparent cells
        // just give this row the same width as the button row, so both centered rows line up cell
        // for cell.
        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);
            View v = new View(this.context);
            v.setPadding(0, 0, 0, 0);
            if (i != 0) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                v.setBackgroundDrawable(gdTabBtn);
                indicator = v;
            }
            v.setLayoutParams(param);
            indicators.addView(v);
        }
        // Both rows share these centered WRAP_CONTENT params; adding the buttons second draws them
        // above the indicator.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(indicators, lp);
        // 初始化按钮
        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);
            Button title = new Button(this.context);
            title.setPadding(0, 0, 0, 0);
            title.setBackgroundColor(Color.TRANSPARENT);
            title.setOnClickListener(this);
            title.setLayoutParams(param);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
            title.setGravity(Gravity.CENTER);
            title.setText(this.titles[i]);
            // Button 0 starts selected to match selectedIndex 0, using the bar background color so
            // it contrasts with the filled indicator.
            if (i == 0) {
                title.setTextColor(resolveColor(theme.topbarBackground));
            }
            else {
                title.setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
            buttonContainer.addView(title);
        }
        addView(buttonContainer, lp);
        return this;
    }
    
    @Override
    public void onClick(View view) {
        // Matches the clicked button by identity; clicking the already selected one still runs
        // selectTab with a zero move and notifies the listener again.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View v = buttonContainer.getChildAt(i);
            if (view == v) {
                selectTab(i);
                ((Button) v).setTextColor(resolveColor(theme.topbarBackground));
            }
            else
                ((Button) v).setTextColor(resolveColor(theme.topbarButtonTextColor));
        }
    }
    
    public ActionBarSeg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ActionBarSeg(Context context, String[] titles, OnSegmentSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.titles = titles;
        this.selectedIndex = 0;
        theme = ThemeManager.getInstance().getCurrentTheme();
        // The dimensions are read as pixels and converted back to dp, since dip2px scales them
        // later.
        tabWidthDp = Math.round(context.getResources().getDimension(R.dimen.frm_nb_tab_width) / context.getResources().getDisplayMetrics().density);
        tabHeightDp = Math.round(context.getResources().getDimension(R.dimen.frm_nb_tab_height) / context.getResources().getDisplayMetrics().density);
    }
    
    public void selectTab(int tabIndex) {
        // One step per index moved from the current offset: with itemStep 270, going 0 to 2 gives
        // 0 + 270*2 = 540, then 2 to 1 gives 540 - 270 = 270.
        float offset = indicatorOffset + itemStep * (tabIndex - selectedIndex);
        int duration = 200;
        animateIndicator(duration, indicatorOffset, offset);
        indicatorOffset = offset;
        selectedIndex = tabIndex;
        listener.onSelected(tabIndex);
    }
    
    private void animateIndicator(long duration, float offsetFrom, float offsetTo) {
        TranslateAnimation animation = new TranslateAnimation(offsetFrom, offsetTo, 0, 0);
        Interpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(duration);
        // TranslateAnimation moves only the drawing, so the indicator stays laid out in cell 0 and
        // fillAfter keeps it drawn at the end; that is why offsets are measured from cell 0.
        animation.setFillAfter(true);
        indicator.startAnimation(animation);
    }
    
    /**
     * Null and unknown types give black; a positive Integer is a color resource id, zero or
     * negative is the color itself (opaque ARGB values are negative ints); a String starting with
     * # is parsed, any other String is looked up through ResManager.getColorInt.
     */
    public int resolveColor(Object color) {
        if (color == null) {
            return Color.BLACK;
        }
        if (color instanceof Integer) {
            int colorRes = (int) color;
            if (colorRes > 0) {
                return context.getResources().getColor((int) color);
            }
            else {
                return colorRes;
            }
        }
        else if (color instanceof String) {
            String colorStr = (String) color;
            if (colorStr.startsWith("#")) {
                return Color.parseColor(colorStr);
            }
            else {
                return context.getResources().getColor(ResManager.getColorInt(colorStr));
            }
        }
        else {
            return Color.BLACK;
        }
    }
}
