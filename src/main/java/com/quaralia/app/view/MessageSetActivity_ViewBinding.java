/*
 * Binds MessageSetActivity to its views as a ButterKnife Unbinder. The two switches are assigned
 * to their fields, and the clear-history row is wired to clearMsg through a debouncing click
 * listener. unbind nulls the fields, detaches the listener and may run only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class MessageSetActivity_ViewBinding implements Unbinder {
  private MessageSetActivity target;

  private View rlMessageClear;

  @UiThread
  public MessageSetActivity_ViewBinding(MessageSetActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSetActivity_ViewBinding(final MessageSetActivity target, View source) {
    this.target = target;

    View view;
    target.tbTop = Utils.findRequiredViewAsType(source, R.id.tb_message_top, "field 'tbTop'", SwitchButton.class);
    target.tbNoDisturb = Utils.findRequiredViewAsType(source, R.id.tb_message_nodisturb, "field 'tbNoDisturb'", SwitchButton.class);
    // The row is looked up only to attach its click handler, so it is kept here rather than on the
    // activity.
    view = Utils.findRequiredView(source, R.id.rl_message_clear, "method 'clearMsg'");
    rlMessageClear = view;
    // Quick repeated taps are debounced, so only one confirmation dialog opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSetActivity target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTop = null;
    target.tbNoDisturb = null;

    rlMessageClear.setOnClickListener(null);
    rlMessageClear = null;
  }
}
