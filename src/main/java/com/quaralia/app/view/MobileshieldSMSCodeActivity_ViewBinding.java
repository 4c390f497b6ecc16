/*
 * Binds a code-entry screen's views to its activity: the constructor finds the code input, the
 * resend and confirm buttons and a number label in the given root view and stores them on the
 * target. Both button clicks go to the target's single onViewClicked handler. unbind must follow
 * the constructor once: it clears the target's fields and detaches the two click listeners it kept
 * references to.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class MobileshieldSMSCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private MobileshieldSMSCodeActivity target;

  /**
   * Kept only so unbind can detach the resend listener.
   */
  private View btnResendView;

  private View btnConfirmView;

  @UiThread
  public MobileshieldSMSCodeActivity_ViewBinding(final MobileshieldSMSCodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.etIdentifyingcode = Utils.findRequiredViewAsType(source, R.id.et_identifyingcode, "field 'etIdentifyingcode'", EditText.class);
    // findRequiredView throws if the id is absent from the layout, so a layout without these ids
    // fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.btn_resend, "field 'btnResend' and method 'onViewClicked'");
    target.btnResend = Utils.castView(view, R.id.btn_resend, "field 'btnResend'", Button.class);
    btnResendView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched. Both buttons share onViewClicked, which must tell them apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MobileshieldSMSCodeActivity target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etIdentifyingcode = null;
    target.btnResend = null;
    target.btnConfirm = null;
    target.tvNo = null;

    btnResendView.setOnClickListener(null);
    btnResendView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
