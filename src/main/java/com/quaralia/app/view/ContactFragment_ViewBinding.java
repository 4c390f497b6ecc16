/*
 * Assigns ContactFragment's two RecyclerViews, the divider view between them and the
 * SwipeRefreshLayout from the fragment's view by id, without any click handlers. unbind nulls
 * those four fields and may be called only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    @UiThread
    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
        // seqLine is looked up without a type check, since the fragment only toggles its
        // visibility.
        target.seqLine = Utils.findRequiredView(source, R.id.seq_line, "field 'seqLine'");
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContactFragment target = this.target;
        // After this check the binding drops its target, so the fragment's null check in
        // stopRefreshing is what protects later presenter callbacks.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orientationRv = null;
        target.verticalRv = null;
        target.seqLine = null;
        target.swipeRefreshLayout = null;
    }
}
