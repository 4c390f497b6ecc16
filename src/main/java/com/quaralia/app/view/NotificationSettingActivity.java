/*
 * Lets the user turn notifications on or off and choose sound and vibration, storing the choice as
 * one mode string in preferences. It also lists per-message-type switches fetched through a
 * presenter. initView sets the switches from the saved mode before attaching listeners; after
 * that, every toggle recomputes the mode and saves it. The presenter is created before initView
 * because initView may already ask it to load the list, which comes back through showItems.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.c.ListRefreshView;
import com.quaralia.app.c.TaskTrigger;
import com.quaralia.app.presenter.ItemToggePresenter;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

public class NotificationSettingActivity extends FrmBaseActivity implements ListRefreshView, SwitchButton.OnCheckedChangeListener {

    SwitchButton
            tbOpen;
    SwitchButton
            tbVoice;
    SwitchButton
            tbVibrate;
    View llSet;
    LinearLayout
            llMsgType;
    RecyclerView
            rvMsgType;
    /**
     * Created on the first showItems call and reused afterwards.
     */
    private MessageTypeAdapter adapter;
    private TaskTrigger presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_notificationset_activity);
        setTitle(getString(R.string.set_notification));
        presenter = new ItemToggePresenter(this, pageControl);
        initView();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

    public void initView() {
        // Mode strings: "-1" is off, "0" on and silent, "1" sound only, "2" vibration only. Any
        // other value, including "3" or an unknown string, shows both sound and vibration on.
        String notifyMode = PreferenceUtil.getNotifyMode(AppConfig.getContext());
        if ("-1".equals(notifyMode)) {
            llSet.setVisibility(View.GONE);
            tbOpen.setChecked(false);

        } else if ("0".equals(notifyMode)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(false);

        } else if ("1".equals(notifyMode)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(false);

        } else if ("2".equals(notifyMode)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(true);

        } else {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(true);
        }
        // The message-type list is loaded only when notifications are on.
        if (!"-1".equals(notifyMode)) {
            presenter.execute();
        }
        // Listeners attach only after the switches reflect the saved mode, so the setChecked calls
        // above do not save anything.
        tbOpen.setOnCheckedChangeListener(this);
        tbVoice.setOnCheckedChangeListener(this);
        tbVibrate.setOnCheckedChangeListener(this);
    }

    /**
     * Derives the mode from the three switches and saves it. Example: open on, voice off, vibrate
     * on gives "2". Open on with both on keeps the default "3". Open off gives "-1" whatever the
     * other two are, and hides both the settings panel and the message-type list.
     */
    private void applyNotificationSetting() {
        String notifyMode = "3";
        if (tbOpen.isChecked()) {
            // The message-type list is reloaded on every saved toggle while notifications are on.
            presenter.execute();
            llSet.setVisibility(View.VISIBLE);
            if (tbVoice.isChecked() && !tbVibrate.isChecked()) {
                notifyMode = "1";
            } else if (!tbVoice.isChecked() && tbVibrate.isChecked()) {
                notifyMode = "2";
            } else if (!tbVoice.isChecked() && !tbVibrate.isChecked()) {
                notifyMode = "0";
            }
        } else {
            notifyMode = "-1";
            llSet.setVisibility(View.GONE);
            llMsgType.setVisibility(View.GONE);
        }

        PreferenceUtil.saveNotifyMode(AppConfig.getContext(), notifyMode);
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Switches in the message-type list share this listener, set in showItems, and are told
        // apart by id. Each carries its item's key in the tag, which must hold an Integer or the
        // cast fails.
        if (view.getId() == R.id.tb_msg_nodisturb) {
            presenter.schedule(view.isChecked(), (int) view.getTag());
        } else {
            // Turning the master switch on resets sound and vibration to on before the mode is
            // derived, so the mode is saved as "3".
            if (tbOpen.isChecked() && view.getId() == R.id.tb_notification) {
                tbVoice.setChecked(true);
                tbVibrate.setChecked(true);
            }
            applyNotificationSetting();
        }
    }

    @Override
    public void showItems(List<Map<String, Object>> data) {
        // Made visible again here because turning notifications off hides the list.
        if (llMsgType.getVisibility() != View.VISIBLE) {
            llMsgType.setVisibility(View.VISIBLE);
        }
        // Later calls only notify the existing adapter, which keeps the list object it was built
        // with, so updates must arrive by changing that same list.
        if (null == adapter) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            rvMsgType.setLayoutManager(mLayoutManager);
            adapter = new MessageTypeAdapter(this, data);
            adapter.setOnSwitchListener(this);
            rvMsgType.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
