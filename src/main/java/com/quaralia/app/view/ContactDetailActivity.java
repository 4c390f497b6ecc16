/*
 * Shows a colleague's details. It opens with a user id and an optional sequence id in its intent,
 * lays out a header over a watermarked info area, and hands loading and back handling to a
 * ContactDetailPresenter. The presenter's LoadView callbacks fill the menu container in loadData
 * and bind the name, avatar and info container in cancelLoad.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.c.HeaderView;
import com.quaralia.app.c.LoadView;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.WatermarkDrawable;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 同事详细信息
 */

public class ContactDetailActivity extends FrmBaseActivity implements LoadView {

    LinearLayout llInfocontainer;
    LinearLayout llMenucontainer;
    ImageView ivHead;
    TextView tvHead;
    DrawableText tvName;
    RelativeLayout nbRoot;
    LinearLayout llHead;
    FrmFrameLayout infoWater;


    /**
     * Typed as HeaderView but created as a ContactDetailPresenter in onCreate; loadData,
     * cancelLoad and onNbBack all use it, so they must not run before onCreate assigns it.
     */
    private HeaderView presenter;



    /**
     * 跳转页面入口
     *
     * @param context
     * @param userguid
     */
    public static void go(Context context, String userguid) {
        go(context, userguid, null);
    }

    /**
     * 跳转页面入口
     *
     * @param context
     * @param userguid
     * @param sequenceid
     */
    public static void go(Context context, String userguid, String sequenceid) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userguid);
        intent.putExtra("sequenceid", sequenceid);
        // A pageStyle of -1 is the same value ContactFragment.newInstance puts in its arguments.
        intent.putExtra("pageStyle", -1);
        context.startActivity(intent);
    }

    /**
     * 处理沉浸式状态栏
     */
    private void applyStatusBarPadding() {
        // Grows the bar and the header by the status-bar height once, then clears the flag. With a
        // 24 px status bar and zero top padding, nbRoot gets 24 px of top padding and llHead grows
        // by 24 px.
        if (pageControl.needsStatusBarPadding()) {
            nbRoot.setPadding(nbRoot.getPaddingLeft(), nbRoot.getPaddingTop() + pageControl.getStatusBarHeight(),
                    nbRoot.getPaddingRight(), nbRoot.getPaddingBottom());
            pageControl.setStatusBarPadding(false);

            // The cast requires llHead to sit inside a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llHead.getLayoutParams();
            lp.height = lp.height + pageControl.getStatusBarHeight();
            llHead.setLayoutParams(lp);
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        presenter.setHeader(llMenucontainer);
    }

    /**
     * 点击后退图标
     */
    public void clickBack() {
        pageControl.getNbListener().onNbBack();
    }

    /**
     * 初始化页面及数据
     */
    public void initView() {
        WatermarkDrawable drawable = new WatermarkDrawable(getContext(), "");
        infoWater.setBackgroundDrawable(drawable);
        applyStatusBarPadding();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the navigation-bar back, which ends at the
        // presenter.
        onNbBack();
    }

    /**
     * 创建页面任务
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_contact_detail_activity);
        setTitle(getString(R.string.contact_title));
        initView();

        presenter = new ContactDetailPresenter(pageControl, this);
        presenter.start();

    }

    @Override
    public void onNbBack() {
        // 返回处理交给 presenter
        presenter.isExpanded();
    }

    @Override
    public void cancelLoad() {
        //展示
        presenter.bindItem(tvName, ivHead, tvHead, llInfocontainer);
    }


}
