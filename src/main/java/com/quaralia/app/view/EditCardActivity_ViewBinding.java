/*
 * Butter Knife binding for EditCardActivity: the constructor looks up the two RecyclerViews and
 * assigns them to the activity's fields, and unbind clears them again. The one-argument form
 * searches the window's decor view.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class EditCardActivity_ViewBinding implements Unbinder {
    private EditCardActivity target;

    @UiThread
    public EditCardActivity_ViewBinding(EditCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditCardActivity_ViewBinding(EditCardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or is not a
        // RecyclerView.
        target.rvFav = Utils.findRequiredViewAsType(source, R.id.rv_fav, "field 'rvFav'", RecyclerView.class);
        target.rvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'rvOther'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCardActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFav = null;
        target.rvOther = null;
    }
}
