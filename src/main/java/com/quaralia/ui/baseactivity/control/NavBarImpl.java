/*
 * Builds a top navigation bar from an inflated layout, routes every button to one click listener
 * and forwards each click to a NavBarCallback according to which view was hit. The constructor
 * runs initViews, then applies the current theme, then enlarges the bar for the status bar, so the
 * views must exist before either later step. Subclasses replace initViews with another layout and
 * may leave some views null, which is why most setters null-check the fields of views. Colors and
 * backgrounds accept resource ids, raw color ints, "#"-prefixed strings or resource names.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.media.StatusBarUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 导航栏基类，如果不想显示分割线，调用hideLine()方法。
 */
public class NavBarImpl implements NavBar, View.OnClickListener {
	public Context context;
	public View rootView;
	/**
	 * When null, onClick ignores every click.
	 */
	public NavBarCallback callback;
	/**
	 * Filled by initViews and read by every other method.
	 */
	public NavBarViews views;

	public NavBarImpl(Context context, NavBarCallback callback) {
		this.context = context;
		this.callback = callback;
		// initViews is overridable and runs inside this constructor, so a subclass override
		// executes before the subclass's own field initializers.
		initViews();
		applyTheme(ThemeManager.getInstance().getCurrentTheme());
		applyStatusBarPadding();
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public NavBarViews getViews() {
		return views;
	}

	@Override
	public void hideLine() {
		if (views.line != null) {
			views.line.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideBackIcon() {
		if (views.backIcon != null) {
			views.backIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideNavBar() {
		if (views.root != null) {
			views.root.setVisibility(View.GONE);
		}
	}

	@Override
	public void applyTheme(ThemeBean theme) {
		setActionColor(theme.topbarButtonTextColor);
		setBackIcon(theme.topbarBackImage);
		setNavBackground(theme.topbarBackground);
		setTitleColor(theme.topbarTitleTextColor);
	}

	public void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
		views = new NavBarViews();
		views.root = rootView.findViewById(R.id.nbRoot);
		views.line = rootView.findViewById(R.id.line);
		views.backIcon = (NbImageView) rootView.findViewById(R.id.nbLeftIv1);
		views.backIcon.setOnClickListener(this);
		views.leftText1 = (DrawableText) rootView.findViewById(R.id.nbLeftTv1);
		views.leftText1.setClickAnimation(true);
		views.leftText1.setOnClickListener(this);
		views.leftText2 = (NbTextView) rootView.findViewById(R.id.nbLeftTv2);
		views.leftText2.setOnClickListener(this);
		views.leftIcon2 = (NbImageView) rootView.findViewById(R.id.nbLeftIv2);
		views.leftIcon2.setOnClickListener(this);
		// The array positions of the four right icons and two right texts are the indices passed
		// to onNbRight.
		views.rightIcons = new NbImageView[4];
		views.rightIcons[0] = (NbImageView) rootView.findViewById(R.id.nbRightIv1);
		views.rightIcons[0].setOnClickListener(this);
		views.rightIcons[1] = (NbImageView) rootView.findViewById(R.id.nbRightIv2);
		views.rightIcons[1].setOnClickListener(this);
		views.rightIcons[2] = (NbImageView) rootView.findViewById(R.id.nbRightIv3);
		views.rightIcons[2].setOnClickListener(this);
		views.rightIcons[3] = (NbImageView) rootView.findViewById(R.id.nbRightIv4);
		views.rightIcons[3].setOnClickListener(this);
		views.rightTexts = new NbTextView[2];
		views.rightTexts[0] = (NbTextView) rootView.findViewById(R.id.nbRightTv1);
		views.rightTexts[0].setOnClickListener(this);
		views.rightTexts[1] = (NbTextView) rootView.findViewById(R.id.nbRightTv2);
		views.rightTexts[1].setOnClickListener(this);
		views.titleLayout = rootView.findViewById(R.id.rl_title);
		views.titleLayout.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so clickability is turned off again here;
		// setTitleArrow switches it back on together with the arrow.
		views.titleLayout.setClickable(false);
		views.customTitleLayout = (FrameLayout) rootView.findViewById(R.id.nbCustomTitleLayout);
		views.titleView = (TextView) rootView.findViewById(R.id.nbTitle);
		views.subtitleView = (TextView) rootView.findViewById(R.id.nbTitle2);
		views.titleArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
	}

	@Override
	public void show() {
		if (views.root != null) {
			views.root.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showBackIcon() {
		if (views.backIcon != null) {
			views.backIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void reset() {
		// Hides the left and right action views but leaves the title, subtitle and divider line
		// alone; the two arrays are iterated without null checks, so every slot must be filled.
		View[] items = {views.backIcon, views.leftText1, views.leftText2, views.leftIcon2};
		for (View it : items) {
			if (it != null) {
				it.setVisibility(View.GONE);
			}
		}
		for (View it : views.rightIcons) {
			it.setVisibility(View.GONE);
		}
		for (View it : views.rightTexts) {
			it.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCustomTitle(View customView) {
		// Swaps the standard title for the custom container and replaces any custom view added
		// before, so one custom view is shown at a time.
		if (views.titleLayout != null && views.customTitleLayout != null) {
			views.titleLayout.setVisibility(View.GONE);
			views.customTitleLayout.setVisibility(View.VISIBLE);
			views.customTitleLayout.removeAllViews();
			views.customTitleLayout.addView(customView);
		}
	}

	@Override
	public void onClick(View v) {
		if (callback == null) {
			return;
		}
		// Right texts are matched before right icons, and both report only their array index, so
		// text 0 and icon 0 both call onNbRight with 0; the receiver tells them apart by the view
		// passed.
		if (views.rightTexts != null) {
			for (int i = 0; i < views.rightTexts.length; i++) {
				if (v == views.rightTexts[i]) {
					callback.onNbRight(v, i);
					return;
				}
			}
		}
		if (views.rightIcons != null) {
			for (int i = 0; i < views.rightIcons.length; i++) {
				if (v == views.rightIcons[i]) {
					callback.onNbRight(v, i);
					return;
				}
			}
		}
		// Title clicks arrive only while titleLayout is clickable, which setTitleArrow controls.
		if (v == views.titleLayout) {
			callback.onNbTitle(v);
		}
		else if (v == views.backIcon) {
			callback.onNbBack();
		}
		else if (v == views.leftText1 || v == views.leftIcon2 || v == views.leftText2) {
			callback.onNbLeft(v);
		}
	}

	@Override
	public void setTitleColor(Object color) {
		if (color == null) {
			return;
		}
		// Integers above zero are treated as color resource ids; zero or negative values are used
		// as the color itself, so an opaque ARGB int such as 0xFF000000, negative because its top
		// bit is set, is used directly and zero gives transparent. Strings starting with "#" are
		// parsed, other strings are looked up as color resource names, and any other type leaves
		// black.
		int colorInt = Color.BLACK;
		if (color instanceof Integer) {
			colorInt = (int) color;
			if (colorInt > 0) {
				colorInt = context.getResources().getColor(colorInt);
			}
		}
		else if (color instanceof String) {
			String colorStr = (String) color;
			if (colorStr.startsWith("#")) {
				colorInt = Color.parseColor(colorStr);
			}
			else {
				colorInt = context.getResources().getColor(ResManager.getColorInt(colorStr));
			}
		}
		if (views.titleView != null) {
			views.titleView.setTextColor(colorInt);
		}
		if (views.subtitleView != null) {
			views.subtitleView.setTextColor(colorInt);
		}
		if (views.titleArrow != null) {
			views.titleArrow.setColorFilter(colorInt);
		}
	}

	@Override
	public void setActionColor(Object color) {
		if (color == null) {
			return;
		}
		// Uses the same conversion as setTitleColor; the result tints every action icon, including
		// the back icon, and colors every action text.
		int colorInt = Color.BLACK;
		if (color instanceof Integer) {
			colorInt = (int) color;
			if (colorInt > 0) {
				colorInt = context.getResources().getColor(colorInt);
			}
		}
		else if (color instanceof String) {
			String colorStr = (String) color;
			if (colorStr.startsWith("#")) {
				colorInt = Color.parseColor(colorStr);
			}
			else {
				colorInt = context.getResources().getColor(ResManager.getColorInt(colorStr));
			}
		}
		if (views.rightTexts != null) {
			for (TextView it : views.rightTexts) {
				if (it != null) {
					it.setTextColor(colorInt);
				}
			}
		}
		if (views.rightIcons != null) {
			for (ImageView it : views.rightIcons) {
				if (it != null) {
					it.setColorFilter(colorInt);
				}
			}
		}
		if (views.backIcon != null) {
			views.backIcon.setColorFilter(colorInt);
		}
		if (views.leftText1 != null) {
			views.leftText1.setTextColor(colorInt);
		}
		if (views.leftIcon2 != null) {
			views.leftIcon2.setColorFilter(colorInt);
		}
		if (views.leftText2 != null) {
			views.leftText2.setTextColor(colorInt);
		}
	}

	@Override
	public void setNavBackground(Object navBg) {
		if (views.root == null || navBg == null) {
			return;
		}
		// Unlike the color setters, zero counts as a color here (transparent). Strings without "#"
		// are ignored, and a malformed "#" string is caught and only logged, which leaves the
		// previous background.
		if (navBg instanceof Integer) {
			int resId = (int) navBg;
			//不大于0，代表是color
			if (resId <= 0) {
				views.root.setBackgroundColor(resId);
			}
			else {
				views.root.setBackgroundResource(resId);
			}
		}
		else if (navBg instanceof String) {
			String navBgStr = (String) navBg;
			if (navBgStr.startsWith("#")) {
				try {
					views.root.setBackgroundColor(Color.parseColor(navBgStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setBackIcon(Object backIcon) {
		if (views.backIcon == null || backIcon == null) {
			return;
		}
		// Integers are drawable ids and strings are drawable resource names resolved through
		// ResManager; other types are ignored.
		if (backIcon instanceof Integer) {
			views.backIcon.setImageResource((Integer) backIcon);
		}
		else if (backIcon instanceof String) {
			views.backIcon.setImageResource(ResManager.getDrawableInt((String) backIcon));
		}
	}

	@Override
	public void setTitle(String title) {
		if (views.titleView != null) {
			views.titleView.setText(title);
		}
	}

	@Override
	public void setTitle(String title, String subTitle) {
		setTitle(title);
		if (views.subtitleView != null) {
			// An empty or null subtitle hides the second line rather than setting empty text.
			if (TextUtils.isEmpty(subTitle)) {
				views.subtitleView.setVisibility(View.GONE);
			}
			else {
				views.subtitleView.setText(subTitle);
				views.subtitleView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setTitleArrow(boolean visible, int drawableResId) {
		if (views.titleLayout == null || views.titleArrow == null) {
			return;
		}
		views.titleLayout.setClickable(visible);
		if (visible) {
			views.titleArrow.setImageResource(drawableResId);
			views.titleArrow.setVisibility(View.VISIBLE);
		}
		else {
			views.titleArrow.setVisibility(View.GONE);
		}
	}

	public void applyStatusBarPadding() {
		// On API 23 and above, or when a translucent or immersive status bar is supported, the
		// height is set to the bar dimension plus the status bar height, and the same amount is
		// added to the top padding. For example, a 48 px bar with a 24 px status bar becomes 72 px
		// tall, with its content 24 px lower. Height is reassigned on each call but padding
		// accumulates, so this runs once, from the constructor.
		if (Build.VERSION.SDK_INT >= 23 || StatusBarUtil.supportsTranslucentStatusBar() || StatusBarUtil.supportsImmersiveStatusBar()) {
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) views.root.getLayoutParams();
			param.height = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height) + statusHeight;
			views.root.setLayoutParams(param);
			views.root.setPadding(views.root.getPaddingLeft(), views.root.getPaddingTop() + statusHeight,
					views.root.getPaddingRight(), views.root.getPaddingBottom());
		}
	}

	/**
	 * Reads the platform's status_bar_height dimension and returns 0 when that resource is
	 * missing, so no padding is added.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
