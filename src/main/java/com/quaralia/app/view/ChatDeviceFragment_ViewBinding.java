/*
 * Attaches a click listener to the computer entry in the fragment's view that calls clickComputer.
 * unbind clears that listener and the reference. The only constructor needs the fragment's root
 * view, because there is no window lookup here.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChatDeviceFragment_ViewBinding implements Unbinder {
  private ChatDeviceFragment target;

  private View view2131296510;

  @UiThread
  public ChatDeviceFragment_ViewBinding(final ChatDeviceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_computer, "method 'clickComputer'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComputer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296510.setOnClickListener(null);
    view2131296510 = null;
  }
}
