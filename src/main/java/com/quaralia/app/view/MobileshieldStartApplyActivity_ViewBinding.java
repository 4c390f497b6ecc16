/*
 * Looks up the start and cancel buttons of the application start screen in the given root view and
 * stores them on the activity. unbind clears both fields and may run only once; a second call
 * throws.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class MobileshieldStartApplyActivity_ViewBinding implements Unbinder {
  private MobileshieldStartApplyActivity target;

  @UiThread
  public MobileshieldStartApplyActivity_ViewBinding(MobileshieldStartApplyActivity target,
      View source) {
    this.target = target;

    // Fails at bind time if either id is absent from the layout.
    target.bt_startapply = Utils.findRequiredViewAsType(source, R.id.bt_startapply, "field 'bt_startapply'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MobileshieldStartApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_startapply = null;
    target.btn_cancel = null;
  }
}
