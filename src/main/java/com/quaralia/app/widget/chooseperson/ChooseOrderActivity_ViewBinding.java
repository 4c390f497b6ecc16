/*
 * Connects ChooseOrderActivity's five view fields to their layout views by id: two RecyclerViews,
 * the organisation LinearLayout, the reminder TextView and the plain View used as the reminder
 * line. unbind sets them all back to null.
 */
package com.quaralia.app.widget.chooseperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ChooseOrderActivity_ViewBinding implements Unbinder {
    private ChooseOrderActivity target;

    @UiThread
    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view has another type, so the layout must
        // contain all five views.
        target.ouRv = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_rv, "field 'ouRv'", RecyclerView.class);
        target.ouLl = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_ll, "field 'ouLl'", LinearLayout.class);
        target.selectRv = Utils.findRequiredViewAsType(source, R.id.choose_order_person_rv, "field 'selectRv'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        // Uses findRequiredView without a type, since remindLine is declared as a plain View.
        target.remindLine = Utils.findRequiredView(source, R.id.remind_line, "field 'remindLine'");
    }

    @Override
    @CallSuper

    public void unbind() {
        ChooseOrderActivity target = this.target;
        // Binding can be released only once; a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ouRv = null;
        target.ouLl = null;
        target.selectRv = null;
        target.tvRemind = null;
        target.remindLine = null;
    }
}
