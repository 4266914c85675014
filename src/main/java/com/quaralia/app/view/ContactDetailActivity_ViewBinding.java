/*
 * Binds the contact detail screen's views to the fields of a ContactDetailActivity and connects
 * its back button to clickBack(). The constructor fills each field and keeps the activity and the
 * back button view so that unbind() can later clear the fields and remove the click listener.
 * unbind() may run only once per binding.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;

public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  /**
   * Holds the back button view only so unbind() can remove its click listener; the name is used as
   * it stands.
   */
  private View view2131296451;

  @UiThread
  public ContactDetailActivity_ViewBinding(ContactDetailActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.llInfocontainer = Utils.findRequiredViewAsType(source, R.id.ll_infocontainer, "field 'llInfocontainer'", LinearLayout.class);
    target.llMenucontainer = Utils.findRequiredViewAsType(source, R.id.ll_menucontainer, "field 'llMenucontainer'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", DrawableText.class);
    target.nbRoot = Utils.findRequiredViewAsType(source, R.id.contact_nbRoot, "field 'nbRoot'", RelativeLayout.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.infoWater = Utils.findRequiredViewAsType(source, R.id.infoWater, "field 'infoWater'", FrmFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    view2131296451 = view;
    // The debouncing listener drops repeated taps that arrive before the first is handled, so
    // clickBack() is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailActivity target = this.target;
    // A second unbind() fails here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llInfocontainer = null;
    target.llMenucontainer = null;
    target.ivHead = null;
    target.tvHead = null;
    target.tvName = null;
    target.nbRoot = null;
    target.llHead = null;
    target.infoWater = null;

    // Removing the listener first stops the anonymous listener from keeping the activity reachable
    // through the back button view.
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
