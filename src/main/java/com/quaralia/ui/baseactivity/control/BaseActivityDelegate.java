package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.toast.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面代理：为Activity或Fragment搭建导航栏（参数pageStyle：-1无，1默认，2搜索）、内容区R.id.baseContent、
 * 加载框、状态视图、右滑关闭和状态栏留白
 */
public class BaseActivityDelegate implements PageControl {
    private Activity activity;
    private Fragment fragment;
    private NavBar.NavBarCallback callback;
    private int pageStyle = 1;
    private SlideLayout rootView;
    private LinearLayout baseLayout;
    private FrameLayout baseContent;
    private View contentView;
    private int layoutId;
    private NavBar nbView;
    private TitleBar titleBar;
    private Dialog loadingDialog;
    private Unbinder unbinder;
    private boolean enableSlidClose;
    private boolean statusBarPadding;

    public BaseActivityDelegate(Activity activity, NavBar.NavBarCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (activity.getIntent() != null) {
            // A missing extra means 1, the default nav bar. 2 is the search bar, and any other
            // value means no nav bar.
            pageStyle = activity.getIntent().getIntExtra("pageStyle", 1);
        }
        // 6.0起状态栏透明，导航栏或页面自己留出状态栏高度
        statusBarPadding = Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Fragment pages leave statusBarPadding false and their window is not made transparent in
     * createView. Only setStatusBarPadding turns the padding on.
     */
    public BaseActivityDelegate(Fragment fragment, NavBar.NavBarCallback callback) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.callback = callback;
        Bundle args = fragment.getArguments();
        if (args != null) {
            pageStyle = args.getInt("pageStyle", 1);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = new SlideLayout(getContext());
        // Inflated against rootView for its layout params, then added by hand so it is the root's
        // only child.
        baseLayout = (LinearLayout) inflater.inflate(R.layout.frm_base, rootView, false);
        rootView.addView(baseLayout);
        baseContent = (FrameLayout) baseLayout.findViewById(R.id.baseContent);
        if (pageStyle == 1) {
            nbView = new NavBarImpl(getContext(), callback);
        } else if (pageStyle == 2) {
            nbView = new SearchNavBarImpl(getContext(), callback);
        }
        if (nbView != null) {
            // Index 0 puts the nav bar above baseContent.
            baseLayout.addView(nbView.getRootView(), 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // With no nav bar the root itself takes the status bar height as top padding.
            setStatusBarPadding(statusBarPadding);
        }
        StatusViewImpl statusView = new StatusViewImpl(this);
        ((FrameLayout) baseLayout.findViewById(R.id.fl_status)).addView(statusView.getView());
        // The status view starts empty and serves as the page's title bar until setTitleBar
        // replaces it.
        statusView.clearItems();
        titleBar = statusView;
        if (fragment == null) {
            // The page draws behind a transparent status bar. The nav bar or the root padding
            // supplies the offset, and setFlag(true) gives dark icons.
            if (statusBarPadding) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                setFlag(true);
            }
            // Only an activity sets its content here. A fragment returns rootView to its host.
            activity.setContentView(rootView);
        }
        return rootView;
    }

    @Override
    public void setLayout(int resLayout) {
        layoutId = resLayout;
        // Inflated with baseContent for its layout params but not attached. The View overload adds
        // it.
        setLayout(LayoutInflater.from(getContext()).inflate(resLayout, baseContent, false));
    }

    /**
     * The page's @BindView fields and @OnClick methods are bound here, once its content is in place.
     */
    @Override
    public void setLayout(View contentView) {
        this.contentView = contentView;
        // Replaces any earlier content. The old binding is dropped before rebinding against the
        // new views.
        baseContent.removeAllViews();
        baseContent.addView(contentView);
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Binding searches from rootView, so views in the nav bar and status area can be bound
        // too.
        unbinder = ButterKnife.bind(fragment != null ? fragment : activity, rootView);
    }

    @Override
    public Activity getActivity() {
        // For a fragment this is null while it is not attached.
        return fragment != null ? fragment.getActivity() : activity;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public int getLayout() {
        return layoutId;
    }

    @Override
    public NavBar.NavBarCallback getNbListener() {
        return callback;
    }

    @Override
    public NavBar getNbView() {
        return nbView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTopView() {
        return rootView;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void setTitle(String title) {
        if (nbView != null) {
            nbView.setTitle(title);
        }
    }

    @Override
    public void showLoading() {
        showLoading(getContext().getString(R.string.loading));
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.frm_dialog);
            loadingDialog.setContentView(R.layout.frm_loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_loading)).setText(message);
        // Not shown once the activity is finishing. The text of a dialog that is already open
        // still updates.
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void toast(String message) {
        ToastUtil.showShort(getContext(), message);
    }

    @Override
    public void setSlidClose(Boolean value) {
        // Null counts as false.
        enableSlidClose = value != null && value;
    }

    @Override
    public boolean isEnableSlidClose() {
        return enableSlidClose;
    }

    /**
     * Dark status bar icons on a light bar when true, light icons when false.
     */
    @Override
    public void setFlag(boolean isAddFlag) {
        // The light status bar flag exists from API 23. Earlier versions and a missing activity
        // are skipped.
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null) {
            View decor = getActivity().getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(isAddFlag ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Shows or hides the first right-hand text of the nav bar.
     */
    @Override
    public void setOption(boolean isShowItem) {
        if (nbView != null) {
            // Needs at least one right-hand text. Only index 0 is touched.
            nbView.getViews().rightTexts[0].setVisibility(isShowItem ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOptionEnabled(boolean isShowItem) {
        if (nbView != null) {
            nbView.getViews().rightTexts[0].setEnabled(isShowItem);
        }
    }

    @Override
    public int getStatusBarHeight() {
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimen.
        return resourceId > 0 ? getContext().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public boolean needsStatusBarPadding() {
        return statusBarPadding;
    }

    /**
     * Without a nav bar the page itself is kept below the status bar; a page that pads its own
     * header passes false.
     */
    @Override
    public void setStatusBarPadding(boolean padding) {
        statusBarPadding = padding;
        // Ignored while a nav bar exists. Before createView only the flag is stored, and
        // createView applies it.
        if (nbView == null && rootView != null) {
            rootView.setPadding(0, padding ? getStatusBarHeight() : 0, 0, 0);
        }
    }

    @Override
    public void finishInit() {
        if (titleBar != null) {
            titleBar.clearItems();
        }
    }

    @Override
    public void reload() {
        finishInit();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStartActivityForResult() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onFinish() {
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        // Unbinding is shared with onDestroyView and does nothing the second time.
        onDestroyView();
    }

    /**
     * Root that closes the page when a swipe starting at the left edge moves a third of the width
     * to the right.
     */
    private class SlideLayout extends FrameLayout {
        private float downX;
        private float downY;

        SlideLayout(Context context) {
            super(context);
        }

        private boolean fromEdge() {
            // The edge is 24 dp, e.g. 72 px at density 3.0.
            return enableSlidClose && downX < 24 * getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge()) {
                float dx = e.getX() - downX;
                // Takes over only a rightward drag that moves more than twice as far horizontally
                // as vertically and beyond 8 dp, e.g. 24 px at density 3.
                return dx > 2 * Math.abs(e.getY() - downY) && dx > 8 * getResources().getDisplayMetrics().density;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Finishes on release past a third of the width, e.g. beyond 360 px on a 1080 px root.
            if (e.getActionMasked() == MotionEvent.ACTION_UP && fromEdge() && e.getX() - downX > getWidth() / 3f) {
                getActivity().finish();
            }
            // Keeps consuming a gesture that began at the edge, so its ACTION_UP reaches the check
            // above.
            return fromEdge() || super.onTouchEvent(e);
        }
    }
}
