/*
 * Connects MainSettingFragment to its views as a ButterKnife Unbinder. The constructor looks up
 * each required view by id, assigns it to the matching fragment field and wires the edit-info row
 * to editPersonalInfo. unbind reverses all of this by nulling the fields and removing the click
 * listener, and it may run only once.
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

public class MainSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private MainSettingFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View llEditInfo;

  @UiThread
  public MainSettingFragment_ViewBinding(final MainSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the field in its message.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlUser = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rlUser'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_edit_info, "method 'editPersonalInfo'");
    llEditInfo = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the edit screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editPersonalInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSettingFragment target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.ivHead = null;
    target.tvHead = null;
    target.tvName = null;
    target.tvTitle = null;
    target.rlUser = null;

    llEditInfo.setOnClickListener(null);
    llEditInfo = null;
  }
}
