package com.quaralia.app.widget.chooseperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChooseGroupActivity_ViewBinding implements Unbinder {
    private ChooseGroupActivity target;

    @UiThread
    public ChooseGroupActivity_ViewBinding(ChooseGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseGroupActivity_ViewBinding(ChooseGroupActivity target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
