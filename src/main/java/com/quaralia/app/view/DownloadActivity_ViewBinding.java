/*
 * Binds the download screen's icon, text fields, progress bar and three buttons to the fields of a
 * DownloadActivity. Both constructors fill every field by id, and unbind() clears them again,
 * failing if called a second time.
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

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    // Searches from the window's decor view, so any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, naming the field in
    // the error message.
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
    DownloadActivity target = this.target;
    // A second unbind() throws here instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields, so this binding no longer holds the
    // activity.
    this.target = null;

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
