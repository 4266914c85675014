/*
 * Binds the views of a ChooseOrderActivity layout into that activity's fields, and clears those
 * fields again on unbind. The constructor looks up each view id under a root view and assigns the
 * result to the matching field. The root is the window's decor view unless a source view is passed
 * in. unbind nulls the same fields and the stored target, so it works only once per binding.
 */
package com.quaralia.app.widget.chooseperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChooseOrderActivity_ViewBinding implements Unbinder {
    private ChooseOrderActivity target;

    @UiThread
    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target) {
        // Looks views up from the decor view, so the activity's content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
        this.target = target;
        
        // If the id is missing or the view has another type, the lookup fails with an error that
        // includes the quoted field text.
        target.ouRv = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_rv, "field 'ouRv'", RecyclerView.class);
        target.ouLl = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_ll, "field 'ouLl'", LinearLayout.class);
        target.selectRv = Utils.findRequiredViewAsType(source, R.id.choose_order_person_rv, "field 'selectRv'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        // remindLine is used only as a plain View, so its type is not checked.
        target.remindLine = Utils.findRequiredView(source, R.id.remind_line, "field 'remindLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseOrderActivity target = this.target;
        // Because the target is nulled on the first call, a second unbind lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ouRv = null;
        target.ouLl = null;
        target.selectRv = null;
        target.tvRemind = null;
        target.remindLine = null;
    }
}
