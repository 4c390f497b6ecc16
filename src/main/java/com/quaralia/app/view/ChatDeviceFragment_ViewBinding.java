/*
 * Hooks the computer row in ChatDeviceFragment's layout to clickComputer. The row is kept so
 * unbind can detach its listener; unbind throws if the binding was already cleared.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ChatDeviceFragment_ViewBinding implements Unbinder {
    private ChatDeviceFragment target;

    private View computerView;

    @UiThread
    public ChatDeviceFragment_ViewBinding(final ChatDeviceFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_computer, "method 'clickComputer'");
        computerView = view;
        // The debouncing listener drops a tap that follows the previous one too closely, so a
        // quick double tap calls clickComputer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickComputer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        computerView.setOnClickListener(null);
        computerView = null;
    }
}
