package com.quaralia.ui.baseactivity.control;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 导航栏接口
 */
public interface NavBar {

    View getRootView();

    /**
     * Gives direct access to the bar's child views; the fields are public, so a caller can restyle
     * or hide single items.
     */
    NavBarViews getViews();

    void hideLine();

    void hideBackIcon();

    void hideNavBar();

    void show();

    void showBackIcon();

    /**
     * Each color or image field of the theme may hold any of the forms that ThemeBean lists.
     */
    void applyTheme(ThemeBean theme);

    void setCustomTitle(View customView);

    void setTitleColor(Object color);

    void setActionColor(Object color);

    void setNavBackground(Object navBg);

    void setTitle(String title);

    void setTitle(String title, String subTitle);

    void setTitleArrow(boolean visible, int drawableResId);

    /**
     * Hides the back icon and every left and right item.
     */
    void reset();

    /**
     * 导航栏事件回调
     */
    interface NavBarCallback {
        void onNbBack();

        void onNbLeft(View view);

        void onNbRight(View view, int index);

        void onNbTitle(View view);

        void onNbSearch(String keyword);

        void onNbSearchClear();
    }

    /**
     * 导航栏控件
     */
    class NavBarViews {
        public View root;
        public View line;
        public NbImageView backIcon;
        public DrawableText leftText1;
        public NbTextView leftText2;
        public NbImageView leftIcon2;
        /**
         * Arrays, so one bar can carry several right-side items at once.
         */
        public NbImageView[] rightIcons;
        public NbTextView[] rightTexts;
        public View titleLayout;
        public FrameLayout customTitleLayout;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView titleArrow;
    }
}
