/*
 * Fills MainMessageFragment's four view fields by ID from the inflated root and clears them again
 * on unbind. The constructor must run first, and unbind can succeed only once because a second
 * call throws.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class MainMessageFragment_ViewBinding implements Unbinder {
  private MainMessageFragment target;

  @UiThread
  public MainMessageFragment_ViewBinding(MainMessageFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with that ID and type, and the quoted field name is
    // used in the error message when it does not.
    target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
    target.rvIM = Utils.findRequiredViewAsType(source, R.id.rv_im, "field 'rvIM'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The divider is bound as a plain View, so no type check is made.
    target.line = Utils.findRequiredView(source, R.id.parting_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMessageFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeat call fail before the fields are touched.
    this.target = null;

    target.rvModule = null;
    target.rvIM = null;
    target.swipeRefreshLayout = null;
    target.line = null;
  }
}
