/*
 * Binds the profile screen's avatar image and its text label, the name, department, title and sex
 * labels and the row container to the activity. Taps on the quit row go to logout and taps on the
 * head row go to changeHeadPhoto. The two clickable rows are found by id only and kept in fields
 * just so unbind can detach their listeners. unbind clears the seven view fields and both
 * listeners once, and throws if called again.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * Kept only for detaching the listener in unbind.
   */
  private View quitView;

  private View headView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", RoundedImageView.class);
    target.tv_head = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tv_head'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_dept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tv_dept'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    // The quit row is not stored on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.rl_quit, "method 'logout'");
    quitView = view;
    // Debouncing stops a fast double tap from reaching logout twice in one dispatch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    // The head row, like the quit row, is bound for its click only.
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'changeHeadPhoto'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeHeadPhoto();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_head = null;
    target.tv_name = null;
    target.tv_dept = null;
    target.tv_title = null;
    target.tv_sex = null;
    target.llParent = null;

    quitView.setOnClickListener(null);
    quitView = null;
    headView.setOnClickListener(null);
    headView = null;
  }
}
