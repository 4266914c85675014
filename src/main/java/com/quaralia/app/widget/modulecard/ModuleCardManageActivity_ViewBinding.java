/*
 * Wires ModuleCardManageActivity to its layout. It looks up the two required RecyclerViews, stores
 * them in the activity's fields, and attaches a debounced click listener to tv_recover that calls
 * recover. unbind clears those fields and the listener, and can run only once.
 */
package com.quaralia.app.widget.modulecard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ModuleCardManageActivity_ViewBinding implements Unbinder {
  private ModuleCardManageActivity target;

  private View view2131296826;

  @UiThread
  public ModuleCardManageActivity_ViewBinding(ModuleCardManageActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModuleCardManageActivity_ViewBinding(final ModuleCardManageActivity target, View source) {
    this.target = target;

    View view;
    target.rvFav = Utils.findRequiredViewAsType(source, R.id.rv_fav, "field 'rvFav'", RecyclerView.class);
    target.rvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'rvOther'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_recover, "method 'recover'");
    view2131296826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recover();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleCardManageActivity target = this.target;
    // A second unbind throws IllegalStateException because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFav = null;
    target.rvOther = null;

    // Removing the listener stops the view from holding on to the activity.
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
  }
}
