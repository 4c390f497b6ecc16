/*
 * Connects a ComingCallSettingActivity to its layout through the ButterKnife Unbinder contract.
 * The constructor looks up the switch and the sync-time text by id and stores them in the
 * activity's fields. It also wires the tb_btn and rl_syn_org views to clickSwtich and synOrg.
 * unbind reverses all of this. The constructor must run on the UI thread once the layout exists,
 * and unbind may be called only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ComingCallSettingActivity_ViewBinding implements Unbinder {
    private ComingCallSettingActivity target;

    private View tbBtnView;

    private View synOrgView;

    @UiThread
    public ComingCallSettingActivity_ViewBinding(ComingCallSettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted text names the member in that error.
        target.tbOpenFile = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tbOpenFile'", SwitchButton.class);
        target.tvSynTime = Utils.findRequiredViewAsType(source, R.id.tv_syn_time, "field 'tvSynTime'", TextView.class);
        tbBtnView = Utils.findRequiredView(source, R.id.tb_btn, "method 'clickSwtich'");
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so clickSwtich does not run twice for one quick double tap.
        tbBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwtich();
            }
        });
        synOrgView = Utils.findRequiredView(source, R.id.rl_syn_org, "method 'synOrg'");
        synOrgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.synOrg();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ComingCallSettingActivity target = this.target;
        // A second unbind fails here instead of reaching views that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbOpenFile = null;
        target.tvSynTime = null;

        // Removing the listeners drops the anonymous classes that still reference the activity, so
        // these views no longer keep it reachable.
        tbBtnView.setOnClickListener(null);
        tbBtnView = null;
        synOrgView.setOnClickListener(null);
        synOrgView = null;
    }
}
