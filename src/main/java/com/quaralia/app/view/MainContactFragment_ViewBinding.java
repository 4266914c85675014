/*
 * Connects MainContactFragment's ten bound fields to views in the given root view by id, and
 * clears them in unbind. Each lookup fails when the id is absent or the view has another type, and
 * the error message names the field. There is no one-argument constructor, so the caller must
 * supply the root view. unbind sets every field to null so the fragment stops holding views. It
 * throws IllegalStateException on a second call because target has already been cleared.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class MainContactFragment_ViewBinding implements Unbinder {
    private MainContactFragment target;

    @UiThread
    public MainContactFragment_ViewBinding(MainContactFragment target, View source) {
        this.target = target;

        // Bound as a plain View with no type check, because the fragment only animates its
        // translation.
        target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
        target.llSlide = Utils.findRequiredViewAsType(source, R.id.ll_slide, "field 'llSlide'", LinearLayout.class);
        target.tvOrg = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tvOrg'", TextView.class);
        target.tvMyOU = Utils.findRequiredViewAsType(source, R.id.tv_myou, "field 'tvMyOU'", TextView.class);
        target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tv_recent, "field 'tvRecent'", TextView.class);
        target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
        target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
        target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
        target.llDevice = Utils.findRequiredViewAsType(source, R.id.ll_device, "field 'llDevice'", LinearLayout.class);
        target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.contact_vp, "field 'pagerContainer'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainContactFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSlide = null;
        target.llSlide = null;
        target.tvOrg = null;
        target.tvMyOU = null;
        target.tvRecent = null;
        target.tvGroup = null;
        target.llGroup = null;
        target.tvDevice = null;
        target.llDevice = null;
        target.pagerContainer = null;
    }
}
