/*
 * Looks up the notification screen's three switches, its settings panel, the message-type
 * container and its list in the given root view, and stores them on the activity before its
 * initView reads them. No listeners are attached here; the activity sets its own. unbind nulls the
 * six fields once and throws on a repeat call.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  @UiThread
  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target, View source) {
    this.target = target;

    target.tbOpen = Utils.findRequiredViewAsType(source, R.id.tb_notification, "field 'tbOpen'", SwitchButton.class);
    target.tbVoice = Utils.findRequiredViewAsType(source, R.id.tb_voice, "field 'tbVoice'", SwitchButton.class);
    target.tbVibrate = Utils.findRequiredViewAsType(source, R.id.tb_vibrate, "field 'tbVibrate'", SwitchButton.class);
    // Bound as a plain View because the activity only changes its visibility.
    target.llSet = Utils.findRequiredView(source, R.id.ll_set, "field 'llSet'");
    target.llMsgType = Utils.findRequiredViewAsType(source, R.id.ll_msg_type, "field 'llMsgType'", LinearLayout.class);
    target.rvMsgType = Utils.findRequiredViewAsType(source, R.id.rv_msg_type, "field 'rvMsgType'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    NotificationSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbOpen = null;
    target.tbVoice = null;
    target.tbVibrate = null;
    target.llSet = null;
    target.llMsgType = null;
    target.rvMsgType = null;
  }
}
