package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quaralia.app.c.GroupView;
import com.quaralia.app.c.LayoutGroupView;
import com.quaralia.app.presenter.SettingPresenterImpl;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

/**
 * 设置：新消息通知、来电显示、清除缓存、聊天设置（开启即时通讯时）和退出登录，一组一张卡片.
 */
public class SettingActivity extends FrmBaseActivity implements GroupView {
    private LayoutGroupView presenter;

    public static void go(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_setting_activity);
        setTitle(getString(R.string.set_title));
        // The presenter gets this view back as its GroupView.
        presenter = new SettingPresenterImpl(pageControl, this);
        presenter.start();
    }

    @Override
    public void showGroups(List<List<Map<String, String>>> groups) {
        // Each inner list is one card and each map one row; the presenter builds the rows into
        // ll_setting.
        presenter.showLayout((LinearLayout) findViewById(R.id.ll_setting), groups);
    }
}
