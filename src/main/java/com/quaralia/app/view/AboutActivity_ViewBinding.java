/*
 * Wires AboutActivity's layout to its code: it fills tvVersion and routes taps on the update row
 * to checkUpdate and taps on the logo to showDebug. The clicked views are kept so unbind can
 * detach their listeners, after which the activity holds no views or listeners from this binding.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View updateView;
    private View iconView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // These lookups throw if the id is missing from source, naming the field or method in the
        // message, instead of leaving a null.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_icon, "method 'showDebug'");
        iconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDebug();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind fails fast because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;

        updateView.setOnClickListener(null);
        updateView = null;
        iconView.setOnClickListener(null);
        iconView = null;
    }
}
