/*
 * A card widget built as a vertical layout from XML, with a navigation header, an optional tip
 * row, a scrollable content frame and up to three action buttons. The constructor runs initViews,
 * which calls the overridable inflateLayout and then looks up the child views, so a subclass only
 * needs to change the layout. Content goes in either as a view or as a fragment, which is added to
 * the content frame by the frame's id; nextIdFor assigns that id per activity. Showing or hiding
 * the header or the action row also resets the frame's top or bottom padding.
 */
package com.quaralia.ui.widget.cardview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.media.DensityUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Description:一般card
 */
public class CardView extends LinearLayout implements CardActions {
    public FrameLayout contentFrame;
    public RelativeLayout navigationLayout;
    public LinearLayout actionLayout;
    public LinearLayout tipLayout;
    public ObservableScrollView contentScrollView;

    public ImageView navigationIcon;
    public TextView navigationTitle, navigationButton, tipText;
    public LinearLayout[] buttonLayouts = new LinearLayout[3];
    public TextView[] buttonTexts = new TextView[3];

    /**
     * Base height unit in pixels (50dp). setContentView raises small heights to this value, and
     * scaleHeight and scaleHeightByUnit multiply it.
     */
    public int defaultHeight = DensityUtil.dp2px(getContext(), 50);
    private int fixedPadding = DensityUtil.dp2px(getContext(), 0);
    /**
     * Last id given to a content frame. Ids are counted per activity (the first card in each
     * activity gets 1), so a recreated activity gives its cards the same ids again and
     * fragments are added to the right card's container.
     */
    public static int nextViewId = 0;

    /**
     * Last id handed out, keyed by the activity or the unwrapped base context. Weak keys let an
     * entry go once its context is garbage collected.
     */
    private static final Map<Context, Integer> viewIdCounters = new WeakHashMap<Context, Integer>();

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
     * wrapper, then increments that key's counter. The first call for an activity returns 1 and
     * the third returns 3.
     */
    private static int nextIdFor(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Integer last = viewIdCounters.get(context);
        int id = last == null ? 1 : last + 1;
        viewIdCounters.put(context, id);
        return id;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View button, int which);
    }

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs during construction, so a subclass's inflateLayout override is called
        // before the subclass's own fields are initialized.
        initViews();
    }

    /**
     * 初始化
     */
    public void initViews() {
        inflateLayout();
        navigationLayout = (RelativeLayout) findViewById(R.id.rl_nv);
        navigationIcon = (ImageView) findViewById(R.id.iv_nv_icon);
        navigationTitle = (TextView) findViewById(R.id.tv_nv_title);
        navigationButton = (TextView) findViewById(R.id.tv_nv_btn);
        final ImageView navigationImageButton = (ImageView) findViewById(R.id.iv_nv_btn);
        tipLayout = (LinearLayout) findViewById(R.id.ll_nv_tip);
        tipText = (TextView) findViewById(R.id.tv_nv_tip);

        contentFrame = (FrameLayout) findViewWithTag("fl_content");
        // The id must be set before setContentFragment is called, because that method adds
        // fragments to the container with this id.
        nextViewId = nextIdFor(getContext());
        contentFrame.setId(nextViewId);
        actionLayout = (LinearLayout) findViewById(R.id.ll_action);
        buttonLayouts[0] = (LinearLayout) findViewById(R.id.ll_btn1);
        buttonLayouts[1] = (LinearLayout) findViewById(R.id.ll_btn2);
        buttonLayouts[2] = (LinearLayout) findViewById(R.id.ll_btn3);
        buttonTexts[0] = (TextView) findViewById(R.id.tv_btn1);
        // The index stored as the tag is what the click handler in setButtons reads back as which.
        buttonTexts[0].setTag(0);
        buttonTexts[1] = (TextView) findViewById(R.id.tv_btn2);
        buttonTexts[1].setTag(1);
        buttonTexts[2] = (TextView) findViewById(R.id.tv_btn3);
        buttonTexts[2].setTag(2);

        final ImageView overturnButton = (ImageView) findViewById(R.id.iv_overturn_btn);
        contentScrollView = (ObservableScrollView) findViewById(R.id.sv_content);
    }

    /**
     * 填充xml
     */
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.frm_card_flat_view, this);
    }

    /**
     * 设置card提示字符添加
     *
     * @param tip
     */
    @Override
    public void setTip(String tip) {
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(tip);
    }

    /**
     * 设置card头部按钮
     */
    @Override
    public void setNavigationButton(String buttonText, OnClickListener listener) {
        navigationButton.setVisibility(View.VISIBLE);
        navigationButton.setText(buttonText);
        navigationButton.setOnClickListener(listener);
    }

    /**
     * 设置card头部图片
     *
     * @param title
     * @param icon
     */
    public void setNavigation(String title, int icon) {
        showNavigation();
        navigationTitle.setText(title);
        if (icon > 0) {
            navigationIcon.setImageResource(icon);
            navigationIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置card头部图片
     *
     * @param title
     * @param iconUrl
     */
    @Override
    public void setNavigationImage(String title, String iconUrl) {
        showNavigation();
        navigationTitle.setText(title);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, navigationIcon,
                    AppContextHolder.getImageOptions(0));
            navigationIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置card尾部
     *
     * @param texts
     * @param listener
     */
    @Override
    public void setButtons(String[] texts, final OnButtonClickListener listener) {
        // Null texts change nothing and entries past the third are ignored. Buttons beyond
        // texts.length keep whatever visibility and text they already had.
        if (texts != null) {
            showActions();
            for (int i = 0; i < texts.length; i++) {
                if (i < 3) {
                    buttonLayouts[i].setVisibility(View.VISIBLE);
                    buttonTexts[i].setText(texts[i]);
                    buttonTexts[i].setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked at click time, so with a null listener the
                            // buttons do nothing when clicked.
                            if (listener != null) {
                                int which = (int) ((Integer) v.getTag());
                                listener.onButtonClick(v, which);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * 设置card中内容--添加view
     *
     * @param view
     * @param height
     * @see CardView#setContentFragment(AppCompatActivity, Fragment, int, String)
     */
    public void setContentView(View view, int height) {
        if (contentFrame != null) {
            contentFrame.removeAllViews();
        }
        // Heights from 0 up to just under defaultHeight, and any height below -2, become
        // defaultHeight; -1 and -2 (MATCH_PARENT and WRAP_CONTENT) pass through. For example, with
        // defaultHeight at 100px, a height of 40 becomes 100 and a height of 300 stays 300.
        if ((height >= 0 && height < defaultHeight) || (height < -2)) {
            height = defaultHeight;
        }

        if (view != null) {
            // The height is set on the scroll view that wraps the frame, not on the view itself,
            // and only when a view is given.
            contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            contentFrame.addView(view);
        }
    }

    /**
     * 设置card中内容--添加fragment
     *
     * @param activity
     * @param fragment
     * @param height
     * @param fragmenttag
     * @see CardView#setContentView(View, int)
     */
    public void setContentFragment(AppCompatActivity activity, Fragment fragment, int height, String fragmenttag) {
        if (contentFrame != null) {
            contentFrame.removeAllViews();
        }

        // Unlike setContentView, a fragment needs a positive pixel height. Zero, MATCH_PARENT or
        // WRAP_CONTENT leave the frame empty.
        if (height > 0 && activity != null && fragment != null) {
            FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
            // The scroll view gets height plus getFloatOffset, which is nonzero only for
            // CardView_Float.
            contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + getFloatOffset(activity)));
            // The fragment is placed by the frame's per-activity id. commitAllowingStateLoss lets
            // the commit go through even after the activity's state has been saved.
            fragmenttransaction.add(contentFrame.getId(), fragment, fragmenttag).commitAllowingStateLoss();
        }
    }

    /**
     * 浮动card设置头部偏移距离
     *
     * @param activity
     * @return
     */
    public int getFloatOffset(Activity activity) {
        // Only float cards get an offset, namely the frm_card_radius dimension passed through
        // DensityUtil.dp2px; plain cards return 0.
        return this instanceof CardView_Float
                ? DensityUtil.dp2px(activity,activity.getResources().getDimension(R.dimen.frm_card_radius))
                : 0;
    }

    /**
     * 按倍数计算高度
     *
     * @param rate
     * @return
     */
    public int scaleHeight(int rate) {
        // Integer multiple of the base height; for example, rate 3 with defaultHeight at 150px
        // gives 450.
        return defaultHeight * rate;
    }

    @Override
    public void setContentHeightByUnit(float unit) {
        // Zero or negative units are ignored, and the current height stays.
        if (unit <= 0) {
            return;
        }
        int height = scaleHeightByUnit(unit);
        // The existing layout params are changed in place, so other fields such as the width are
        // kept.
        ViewGroup.LayoutParams params = contentScrollView.getLayoutParams();
        params.height = height;
        contentScrollView.setLayoutParams(params);
    }

    /**
     * 按倍数计算高度
     *
     * @param rate
     * @return
     */
    public int scaleHeightByUnit(float rate) {
        // The product is truncated; for example, 1.5 units of 75px give 112.
        return (int) (rate * defaultHeight);
    }

    public FrameLayout getContentContainer() {
        return contentFrame;
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    public void showNavigation() {
        navigationLayout.setVisibility(View.VISIBLE);
        // While the header is shown, the frame has no top padding; its bottom padding is kept.
        contentFrame.setPadding(0, 0, 0, contentFrame.getPaddingBottom());
    }

    @Override
    public void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideNavigation() {
        navigationLayout.setVisibility(View.GONE);
        // Hiding the header sets the frame's top padding to fixedPadding and keeps its bottom
        // padding; showNavigation sets the top padding back to 0.
        contentFrame.setPadding(0, fixedPadding, 0, contentFrame.getPaddingBottom());
    }

    @Override
    public void hideActions() {
        actionLayout.setVisibility(View.GONE);
        // Bottom padding follows the action row: it is fixedPadding when the row is hidden and 0
        // in showActions; top padding is kept.
        contentFrame.setPadding(0, contentFrame.getPaddingTop(), 0, fixedPadding);
    }

    public void showActions() {
        actionLayout.setVisibility(View.VISIBLE);
        contentFrame.setPadding(0, contentFrame.getPaddingTop(), 0, 0);
    }

}
