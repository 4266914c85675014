/*
 * Finds the refresh layout, the expandable list and the status frame in the fragment's view and
 * assigns them to its fields. unbind sets them back to null and may be called only once. Listeners
 * for these views are set in the fragment's initView, not here.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChatGroupFragment_ViewBinding implements Unbinder {
  private ChatGroupFragment target;

  @UiThread
  public ChatGroupFragment_ViewBinding(ChatGroupFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.elv = null;
    target.flStatus = null;
  }
}
