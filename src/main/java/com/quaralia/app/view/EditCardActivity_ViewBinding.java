/*
 * Butter Knife binding for EditCardActivity: it assigns the favorites and other RecyclerViews by
 * id and nulls them on unbind.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class EditCardActivity_ViewBinding implements Unbinder {
  private EditCardActivity target;

  @UiThread
  public EditCardActivity_ViewBinding(EditCardActivity target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or is not a RecyclerView.
    target.rvFav = Utils.findRequiredViewAsType(source, R.id.rv_fav, "field 'rvFav'", RecyclerView.class);
    target.rvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'rvOther'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCardActivity target = this.target;
    // A second unbind throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFav = null;
    target.rvOther = null;
  }
}
