/*
 * Builds the app's views and drawables in code instead of from XML: unit conversions between sp,
 * dp and pixels using the display metrics, GradientDrawable and StateListDrawable backgrounds, PNG
 * images read from the assets folder, and a title bar with a back button. The shape and selector
 * builders call dip2px and getBitMapDrawable, and getCommonTitleLayout uses both. The only shared
 * state is the static btnCommonFinish. getCommonTitleLayout replaces it on each call and
 * getCommonButtonFinish hands it out, so the button returned belongs to the most recently built
 * title bar.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutUtil {

    public static String colorselect = "#00aaef";	//深蓝色

    /**
     * Translucent black as an ARGB int; getLoadShape parses the same string itself and does not
     * read this field.
     */
    public static int transparentColor = Color.parseColor("#50000000");
    
    public static String colorPrimary = "#3F51B5";
    public static String colorPrimaryDark = "#303F9F";
    public static String colorAccent = "#FF4081";
    public static String white = "#FFFFFF";

    public static String colorselect_n = "#33475F";		//灰色
    /**
     * Back button of the last title bar built by getCommonTitleLayout; it stays null until that
     * method first runs.
     */
    private static ImageButton btnCommonFinish;

    /**
     * Multiplies by scaledDensity, which includes the user's font size setting. Adding 0.5 before
     * the int cast rounds positive results to the nearest pixel: 16sp at scaledDensity 2.0 gives
     * 32 + 0.5 = 32.5, which truncates to 32.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    /**
     * Inverse of sp2px, with the same rounding for positive input: 45px at scaledDensity 2.0 gives
     * 22.5 + 0.5 = 23.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
    /**
     * Uses density, which ignores font scaling: at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * At density 2.0, 45px gives 22.5 + 0.5 = 23dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * White rounded box with a 1px light gray border. The radius and stroke width are raw pixels,
     * not converted from dp, and the context is not used.
     */
    public static GradientDrawable getEditShape(Context context)
    {
        int stroke = Color.parseColor("#dddddd");
        int fill = Color.parseColor("#ffffff");
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill);
        gd.setCornerRadius(8);
        gd.setStroke(1, stroke);
        return gd;
    }
    /**
     * Same geometry as getEditShape, but the border is white like the fill, so no edge shows
     * against it.
     */
    public static GradientDrawable getEditShape1(Context context)
    {
        int stroke = Color.parseColor("#ffffff");
        int fill = Color.parseColor("#ffffff");
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill);
        gd.setCornerRadius(8);
        gd.setStroke(1, stroke);
        return gd;
    }

    /**
     * Larger variant of the edit shape, with 20px corners and a 2px border.
     */
    public static GradientDrawable getLayoutShape(Context context)
    {
        int stroke = Color.parseColor("#dddddd");
        int fill = Color.parseColor("#ffffff");
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill);
        gd.setCornerRadius(20);
        gd.setStroke(2, stroke);
        return gd;
    }

    /**
     * Unlike the shapes above, both sizes here go through dip2px, so they scale with screen
     * density. The border uses the fill colour, so it blends into the fill.
     */
    public static GradientDrawable getLoadShape(Context context)
    {
        int stroke = dip2px(context,1);
        int radius = dip2px(context,10);
        int color = Color.parseColor("#50000000");

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(color);
        gd.setCornerRadius(radius);
        gd.setStroke(stroke, color);
        return gd;
    }

    /**
     * Returns the same white box with 20px corners and a 1px border whatever mcolor holds.
     */
    public static GradientDrawable getDialogShape(Context context, String mcolor)
    {
        int stroke = Color.parseColor("#dddddd");
        int fill = Color.parseColor("#ffffff");
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill);
        gd.setCornerRadius(20);
        gd.setStroke(1, stroke);
        return gd;
    }

    /**
     * Only a stroke and no fill: a 1px gray line drawn as 30px dashes with 15px gaps.
     */
    public static GradientDrawable getDashLineShape(Context context)
    {
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setStroke(1, 0xFF888888,30,15);
        return gd;
    }

    /**
     * Both states get the same gray, so pressing does not change the look.
     */
    public static StateListDrawable getButtonSelector2Shape(Context context)
    {
        StateListDrawable dra = new StateListDrawable();
        int stroke_n = Color.parseColor("#888888");
        int stroke_h = Color.parseColor("#888888");

        int fill_n = Color.parseColor("#888888");
        int fill_h = Color.parseColor("#888888");
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill_n);
        gd.setCornerRadius(20);
        gd.setStroke(1, stroke_n);

        GradientDrawable gd1 = new GradientDrawable();// 创建drawable
        gd1.setColor(fill_h);
        gd1.setCornerRadius(20);
        gd1.setStroke(1, stroke_h);
        dra.addState(new int[]{android.R.attr.state_enabled ,android.R.attr.state_pressed},gd);
        dra.addState(new int[]{},gd1);
        return dra;
    }

    /**
     * mcolor must not be null, since equals is called on it. With an empty string the pressed
     * state shows #50ccff and every other state shows #00aaef; with a colour given, both states
     * use that colour.
     */
    public static StateListDrawable getButtonSelectorShape(Context context, String mcolor)
    {
        StateListDrawable dra = new StateListDrawable();
        int stroke_n = 0;
        int stroke_h = 0;
        int fill_n = 0;
        int fill_h = 0;
        if (mcolor.equals("")){
            stroke_n = Color.parseColor("#50ccff");
            stroke_h = Color.parseColor("#00aaef");
            fill_n = Color.parseColor("#50ccff");
            fill_h = Color.parseColor("#00aaef");
        }else {
            stroke_n = Color.parseColor(mcolor);
            stroke_h = Color.parseColor(mcolor);
            fill_n = Color.parseColor(mcolor);
            fill_h = Color.parseColor(mcolor);
        }

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill_n);
        gd.setCornerRadius(20);
        gd.setStroke(1, stroke_n);

        GradientDrawable gd1 = new GradientDrawable();// 创建drawable
        gd1.setColor(fill_h);
        gd1.setCornerRadius(20);
        gd1.setStroke(1, stroke_h);
        // Order matters here: a StateListDrawable uses the first state set that matches. The empty
        // set matches everything, so it must be added last or the pressed drawable would never
        // show.
        dra.addState(new int[]{android.R.attr.state_enabled ,android.R.attr.state_pressed},gd);
        dra.addState(new int[]{},gd1);
        return dra;
    }


    /**
     * Loads "<name>.png" from the assets folder. Any exception, such as a missing file, is printed
     * and null is returned.
     */
    public static BitmapDrawable getBitMapDrawable(Context context, String name)
    {
        Bitmap image = null;
        BitmapDrawable bitmapDrawable = null;
        try
        {

            String file_name = name + ".png";
            AssetManager am = context.getAssets();

            image = BitmapFactory.decodeStream(am.open(file_name));
            bitmapDrawable = new BitmapDrawable(image);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmapDrawable;
    }

    /**
     * Builds a solid fill and border of one colour with an intrinsic size of 60dp by 60dp. mcolor
     * must not be null, and an empty string picks #eb4e38.
     */
    public static GradientDrawable getBackgroundTextview(Context context, String mcolor) {
        int stroke = 0;
        int fill = 0;
        if (mcolor.equals("")){
            stroke = Color.parseColor("#eb4e38");
            fill = Color.parseColor("#eb4e38");
        }else {
            stroke = Color.parseColor(mcolor);
            fill = Color.parseColor(mcolor);
        }
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fill);
        gd.setStroke(1,stroke );
        gd.setSize(dip2px(context, 60), dip2px(context, 60));
        return gd;
    }

    /**
     * Shows asset keyboard_bg_on.png when pressed and input.png otherwise; either entry is null if
     * its asset fails to load.
     */
    public static StateListDrawable getKeyboardSelector(Context context)
    {
        StateListDrawable dra = new StateListDrawable();

        BitmapDrawable bt_n = getBitMapDrawable(context,"input");
        BitmapDrawable bt_d = getBitMapDrawable(context,"keyboard_bg_on");

        dra.addState(new int[]{android.R.attr.state_enabled ,android.R.attr.state_pressed},bt_d);
        dra.addState(new int[]{},bt_n);

        return dra;
    }

    /**
     * Same pattern, with ico_pen_clear_hover.png when pressed and ico_pen_clear.png otherwise.
     */
    public static StateListDrawable getPenClearSelector(Context context)
    {
        StateListDrawable dra = new StateListDrawable();

        BitmapDrawable bt_n = getBitMapDrawable(context,"ico_pen_clear");
        BitmapDrawable bt_d = getBitMapDrawable(context,"ico_pen_clear_hover");

        dra.addState(new int[]{android.R.attr.state_enabled ,android.R.attr.state_pressed},bt_d);
        dra.addState(new int[]{},bt_n);

        return dra;
    }

    /**
     * Returns the cached button from the last title bar built. If none exists yet, it builds a
     * title bar only to create the button, discards that layout and returns the button, which is
     * still attached to it.
     */
    public static ImageButton getCommonButtonFinish(Context context, String mtitle, String mColor){
        if(btnCommonFinish !=null){
            return btnCommonFinish;
        }
        LayoutUtil.getCommonTitleLayout(context,mtitle,mColor);
        return  btnCommonFinish;
    }

    /**
     * 构建标题栏布局
     */
    public static LinearLayout getCommonTitleLayout(Context context, String mtitle, String mcolor){

        //根布局
        LinearLayout layoutFather = new LinearLayout(context);
        // mcolor must not be null; an empty string keeps the default #00aaef.
        if (mcolor.equals("")){
            layoutFather.setBackgroundColor(Color.parseColor("#00aaef"));
        }else{
            layoutFather.setBackgroundColor(Color.parseColor(mcolor));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutFather.setLayoutParams(layoutParams);

        LinearLayout layoutChild = new LinearLayout(context);
        // The bar has a fixed height of 50dp, and its children are centred vertically.
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT,dip2px(context,50));
        layoutChild.setLayoutParams(layoutParams);
        layoutChild.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(context);
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
        titleLayout.setLayoutParams(layoutParams);

        // Replaces the static field, so later getCommonButtonFinish calls return this button.
        btnCommonFinish = new ImageButton(context);
        BitmapDrawable bd = LayoutUtil.getBitMapDrawable(context,"header_jiantou");
        btnCommonFinish.setBackgroundDrawable(bd);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(dip2px(context,30), dip2px(context,30));
        btnCommonFinish.setLayoutParams(layoutParams1);
        titleLayout.addView(btnCommonFinish);

        TextView title = new TextView(context);
        title.setText(mtitle);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The title spans the full width and centres its text. The right and bottom margins of
        // 15dp shift it left and up within the bar.
        layoutParams1 = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, dip2px(context,15),dip2px(context,15));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(layoutParams1);
        titleLayout.addView(title);

        layoutChild.addView(titleLayout);
        layoutFather.addView(layoutChild);
        return layoutFather;
    }


}
