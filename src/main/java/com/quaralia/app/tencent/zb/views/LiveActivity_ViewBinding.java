/*
 * Butter Knife binding for LiveActivity. It looks up the two buttons bound to onViewClicked, gives
 * each a debouncing click listener that forwards to that method, and unbind removes the listeners
 * and drops every reference.
 */
package com.quaralia.app.tencent.zb.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

// Generated code from Butter Knife. Do not modify!
public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  private View btShangma;

  private View btXiamai;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the text names the bound method for
    // that error.
    view = Utils.findRequiredView(source, R.id.bt_shangma, "method 'onViewClicked'");
    btShangma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_xiamai, "method 'onViewClicked'");
    btXiamai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btShangma.setOnClickListener(null);
    btShangma = null;
    btXiamai.setOnClickListener(null);
    btXiamai = null;
  }
}
