/*
 * Binds SearchActivity's five @BindView fields from the activity's window and clears them in
 * unbind. It has no click bindings, so there are no listeners to detach.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.llResultTitle = Utils.findRequiredViewAsType(source, R.id.ll_result_title, "field 'llResultTitle'", LinearLayout.class);
    // These three fields are declared as plain View, so they need no type check.
    target.resultParentView = Utils.findRequiredView(source, R.id.sv_result, "field 'resultParentView'");
    target.promptParentView = Utils.findRequiredView(source, R.id.ll_prompt, "field 'promptParentView'");
    target.canSearhModuleView = Utils.findRequiredView(source, R.id.ll_module, "field 'canSearhModuleView'");
    target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llResultTitle = null;
    target.resultParentView = null;
    target.promptParentView = null;
    target.canSearhModuleView = null;
    target.rvModule = null;
  }
}
