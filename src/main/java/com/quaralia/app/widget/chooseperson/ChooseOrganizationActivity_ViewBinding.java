/*
 * Connects ChooseOrganizationActivity's two RecyclerView fields to layout views by id:
 * orientationRv to rv_parentou, which shows the breadcrumb path, and verticalRv to rv_list. unbind
 * clears both.
 */
package com.quaralia.app.widget.chooseperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ChooseOrganizationActivity_ViewBinding implements Unbinder {
    private ChooseOrganizationActivity target;

    @UiThread
    public ChooseOrganizationActivity_ViewBinding(ChooseOrganizationActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is not a RecyclerView.
        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
    }

    @Override
    @CallSuper

    public void unbind() {
        ChooseOrganizationActivity target = this.target;
        // Binding can be released only once; a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.orientationRv = null;
        target.verticalRv = null;
    }
}
