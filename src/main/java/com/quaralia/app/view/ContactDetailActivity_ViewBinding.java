/*
 * Attaches a ContactDetailActivity to its layout. The constructor assigns the eight view fields
 * the activity reads, from the info and menu containers to the watermark frame, and makes taps on
 * iv_back call clickBack. unbind nulls those fields and removes the listener. nbRoot is looked up
 * under contact_nbRoot. The constructor belongs on the UI thread, and unbind may run only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ContactDetailActivity_ViewBinding implements Unbinder {
    private ContactDetailActivity target;

    private View backButtonView;

    @UiThread
    public ContactDetailActivity_ViewBinding(ContactDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or its view has another class, so the layout
        // must provide all eight views.
        target.llInfocontainer = Utils.findRequiredViewAsType(source, R.id.ll_infocontainer, "field 'llInfocontainer'", LinearLayout.class);
        target.llMenucontainer = Utils.findRequiredViewAsType(source, R.id.ll_menucontainer, "field 'llMenucontainer'", LinearLayout.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", DrawableText.class);
        target.nbRoot = Utils.findRequiredViewAsType(source, R.id.contact_nbRoot, "field 'nbRoot'", RelativeLayout.class);
        target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
        target.infoWater = Utils.findRequiredViewAsType(source, R.id.infoWater, "field 'infoWater'", FrmFrameLayout.class);
        backButtonView = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        // Repeated taps that arrive before the first is handled are dropped, so clickBack runs
        // once for a quick double tap.
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ContactDetailActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach views already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llInfocontainer = null;
        target.llMenucontainer = null;
        target.ivHead = null;
        target.tvHead = null;
        target.tvName = null;
        target.nbRoot = null;
        target.llHead = null;
        target.infoWater = null;

        // Detaching the listener drops its reference to the activity, so the back view no longer
        // keeps it reachable.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
