/*
 * Looks up each of FileManageActivity's view fields by its layout id in the constructor, and sets
 * them back to null in unbind.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class FileManageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private FileManageActivity target;

  @UiThread
  public FileManageActivity_ViewBinding(FileManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", DrawableText.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", DrawableText.class);
    // tvCount is bound to the tv_tips id.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvCount'", TextView.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selectedcount, "field 'tvSelectedCount'", TextView.class);
    // Plain View fields use findRequiredView, which checks only that the view exists.
    target.rlNormal = Utils.findRequiredView(source, R.id.rl_normal, "field 'rlNormal'");
    target.rlAction = Utils.findRequiredView(source, R.id.rl_action, "field 'rlAction'");
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.tvMedia = Utils.findRequiredViewAsType(source, R.id.tv_media, "field 'tvMedia'", TextView.class);
    target.tvZip = Utils.findRequiredViewAsType(source, R.id.tv_zip, "field 'tvZip'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", DrawableText.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'deleteBtn'", Button.class);
    target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", EpointViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileManageActivity target = this.target;
    // A second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeat call hits the check above.
    this.target = null;

    // After this the activity's view fields are null, so any use after unbind finds no view.
    target.tvPrompt = null;
    target.tvDelete = null;
    target.tvOrder = null;
    target.tvCount = null;
    target.tvSelectedCount = null;
    target.rlNormal = null;
    target.rlAction = null;
    target.tvWord = null;
    target.tvMedia = null;
    target.tvZip = null;
    target.tvOther = null;
    target.tvSelect = null;
    target.deleteBtn = null;
    target.viewSlide = null;
    target.vp = null;
  }
}
