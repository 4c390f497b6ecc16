/*
 * Butter Knife binding for DownloadActivity: it looks up each view by id in the source view and
 * assigns it to the activity's matching field, then clears those fields again on unbind.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ui.widget.NbImageView;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. Null marks bindings as cleared.
   */
  private DownloadActivity target;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name appears in that error message.
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_download_filetype, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_download_filename, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_download_filesize, "field 'tvFileSize'", TextView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
    target.tvDownloadPercent = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'tvDownloadPercent'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_download_progress, "field 'pb'", ProgressBar.class);
    target.nivStop = Utils.findRequiredViewAsType(source, R.id.niv_download_stop, "field 'nivStop'", NbImageView.class);
    target.ntvStart = Utils.findRequiredViewAsType(source, R.id.ntv_download_start, "field 'ntvStart'", Button.class);
    target.ntvOpen = Utils.findRequiredViewAsType(source, R.id.ntv_download_open, "field 'ntvOpen'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first. A second unbind then fails with
    // IllegalStateException instead of silently doing nothing.
    DownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the views be collected even if the activity object stays
    // referenced.
    target.ivFileType = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.tvDownloadStatus = null;
    target.tvDownloadPercent = null;
    target.pb = null;
    target.nivStop = null;
    target.ntvStart = null;
    target.ntvOpen = null;
  }
}
