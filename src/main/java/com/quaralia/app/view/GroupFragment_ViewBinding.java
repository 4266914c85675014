/*
 * Binds GroupFragment's views from a given root view into its fields; unbind clears those fields
 * and the held fragment, after which a second unbind throws.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;

public class GroupFragment_ViewBinding implements Unbinder {
    private GroupFragment target;

    @UiThread
    public GroupFragment_ViewBinding(GroupFragment target, View source) {
        this.target = target;

        target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
        target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
        target.tvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
        target.llCreate = Utils.findRequiredView(source, R.id.ll_create, "field 'llCreate'");
        target.tvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tvCreate'", DrawableText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields, so a repeated call fails at the check above
        // instead of clearing the fields twice.
        this.target = null;

        target.elv = null;
        target.swipeRefreshLayout = null;
        target.viewSlide = null;
        target.tvMy = null;
        target.tvPublic = null;
        target.llCreate = null;
        target.tvCreate = null;
    }
}
