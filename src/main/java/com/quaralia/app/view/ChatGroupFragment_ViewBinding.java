/*
 * Finds the refresh layout, the expandable list and the status frame in ChatGroupFragment's layout
 * and assigns them to its fields. unbind clears those fields and throws if it runs a second time.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ChatGroupFragment_ViewBinding implements Unbinder {
    private ChatGroupFragment target;

    @UiThread
    public ChatGroupFragment_ViewBinding(ChatGroupFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has the wrong type, so a missing
        // view fails at bind time rather than as a null later.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.elv = null;
        target.flStatus = null;
    }
}
