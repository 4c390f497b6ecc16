/*
 * Binds a ConfigActivity to its layout. The constructor fills the two list views, the debug switch
 * and the debug row container from the source view by id, and routes taps on btn_debug to
 * setDebug. unbind clears those fields and the listener. The binding must be built on the UI
 * thread and unbound only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class ConfigActivity_ViewBinding implements Unbinder {
    private ConfigActivity target;

    private View debugButtonView;

    @UiThread
    public ConfigActivity_ViewBinding(ConfigActivity target, View source) {
        this.target = target;

        target.lvPlatform = Utils.findRequiredViewAsType(source, R.id.lv_platform, "field 'lvPlatform'", ListView.class);
        target.lvPlugin = Utils.findRequiredViewAsType(source, R.id.lv_plugin, "field 'lvPlugin'", ListView.class);
        // The switch comes from tb_debug, while taps are taken from the separate btn_debug view,
        // so setDebug reads the switch state rather than receiving it.
        target.sb = Utils.findRequiredViewAsType(source, R.id.tb_debug, "field 'sb'", SwitchButton.class);
        target.llDebug = Utils.findRequiredViewAsType(source, R.id.ll_debug, "field 'llDebug'", LinearLayout.class);
        debugButtonView = Utils.findRequiredView(source, R.id.btn_debug, "method 'setDebug'");
        debugButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDebug();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ConfigActivity target = this.target;
        // Clearing target before the fields makes any later unbind call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvPlatform = null;
        target.lvPlugin = null;
        target.sb = null;
        target.llDebug = null;

        debugButtonView.setOnClickListener(null);
        debugButtonView = null;
    }
}
