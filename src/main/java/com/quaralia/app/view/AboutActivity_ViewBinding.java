/*
 * Connects AboutActivity to its layout. It finds the version TextView and assigns it to the
 * activity's field, then attaches click listeners to the update row and the icon that call
 * checkUpdate and showDebug. unbind reverses this, clearing the field and both listeners, and may
 * run only once per binding.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Keeps the update row so unbind can remove its listener.
   */
  private View view2131296655;

  private View view2131296463;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches the window's decor view, so the views must already be in the window when this runs;
    // a required view that is not found makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
    view2131296655 = view;
    // Clicks go through butterknife's debouncing listener, which drops repeated clicks that arrive
    // too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "method 'showDebug'");
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDebug();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
  }
}
