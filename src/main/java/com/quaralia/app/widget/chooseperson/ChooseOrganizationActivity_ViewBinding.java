/*
 * Binds ChooseOrganizationActivity's two lists, the breadcrumb list and the child list, from its
 * layout into its fields, and nulls them on unbind. Lookups run under the window's decor view
 * unless a source view is given.
 */
package com.quaralia.app.widget.chooseperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChooseOrganizationActivity_ViewBinding implements Unbinder {
    private ChooseOrganizationActivity target;

    @UiThread
    public ChooseOrganizationActivity_ViewBinding(ChooseOrganizationActivity target) {
        // The decor view is only usable as the root once the activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseOrganizationActivity_ViewBinding(ChooseOrganizationActivity target, View source) {
        this.target = target;
        
        // A missing id or a view of the wrong type fails with an error that includes the quoted
        // field text.
        target.orientationRv = Utils.findRequiredViewAsType(source, R.id.rv_parentou, "field 'orientationRv'", RecyclerView.class);
        target.verticalRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'verticalRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseOrganizationActivity target = this.target;
        // The first unbind nulls the target, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orientationRv = null;
        target.verticalRv = null;
    }
}
