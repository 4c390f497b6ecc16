package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.c.CheckView;
import com.quaralia.app.c.ToggleView;
import com.quaralia.app.presenter.MessageSettingPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 一类消息的设置：置顶、免打扰、清空该类消息（清空后以RESULT_OK返回）.
 */
public class MessageSetActivity extends FrmBaseActivity implements ToggleView, SwitchButton.OnCheckedChangeListener {
    private SwitchButton tbTop;
    private SwitchButton tbNoDisturb;
    private CheckView presenter;

    public static void go(Activity activity, String typeid, int requestCode) {
        Intent intent = new Intent(activity, MessageSetActivity.class);
        intent.putExtra("typeid", typeid);
        // Started for a result so the history page receives RESULT_OK after clearing.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messageset_activity);
        setTitle(getString(R.string.msg_set));
        tbTop = (SwitchButton) findViewById(R.id.tb_top);
        tbNoDisturb = (SwitchButton) findViewById(R.id.tb_nodisturb);
        tbTop.setOnCheckedChangeListener(this);
        tbNoDisturb.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(getContext(), getString(R.string.msg_clear_history_remind), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on confirm. The cancel button has no listener and changes
                        // nothing.
                        presenter.resetState();
                    }
                }, null);
            }
        });
        presenter = new MessageSettingPresenter(pageControl, this);
        presenter.start();
    }

    /** top：置顶，bottom：免打扰 */
    @Override
    public void setToggles(boolean top, boolean bottom) {
        tbTop.setChecked(top);
        tbNoDisturb.setChecked(bottom);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Any switch other than tbTop is treated as the no-disturb switch.
        if (view == tbTop) {
            presenter.setCheckedAll(isChecked);
        } else {
            presenter.setChecked(isChecked);
        }
    }
}
