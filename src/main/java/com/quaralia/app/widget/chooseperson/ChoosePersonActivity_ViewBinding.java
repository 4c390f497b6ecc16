/*
 * Connects ChoosePersonActivity's seven view fields to views looked up by id under a given root
 * view, and nulls them again on unbind.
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

public class ChoosePersonActivity_ViewBinding implements Unbinder {
    private ChoosePersonActivity target;

    /**
     * Utils.findRequiredViewAsType throws IllegalStateException naming the field when an id is
     * missing or has another type, so the layout must contain all seven views.
     */
    @UiThread
    public ChoosePersonActivity_ViewBinding(ChoosePersonActivity target, View source) {
        this.target = target;

        target.organizationLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_zzjg, "field 'organizationLl'", LinearLayout.class);
        target.myOuLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_wdbm, "field 'myOuLl'", LinearLayout.class);
        target.myGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_zdyfz, "field 'myGroupLl'", LinearLayout.class);
        target.publicGroupLl = Utils.findRequiredViewAsType(source, R.id.ll_choose_person_ggfz, "field 'publicGroupLl'", LinearLayout.class);
        target.recentlyRv = Utils.findRequiredViewAsType(source, R.id.choose_person_rv, "field 'recentlyRv'", RecyclerView.class);
        target.cyllrLl = Utils.findRequiredViewAsType(source, R.id.choose_person_cylxr_ll, "field 'cyllrLl'", LinearLayout.class);
        target.cyllrTv = Utils.findRequiredViewAsType(source, R.id.choose_person_cylxr_tv, "field 'cyllrTv'", TextView.class);
    }

    /**
     * Clears target before the fields, so a second call throws instead of running twice. After
     * this, the activity's view fields are null again.
     */
    @CallSuper
    @Override
    public void unbind() {
        ChoosePersonActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.organizationLl = null;
        target.myOuLl = null;
        target.myGroupLl = null;
        target.publicGroupLl = null;
        target.recentlyRv = null;
        target.cyllrLl = null;
        target.cyllrTv = null;
    }
}
