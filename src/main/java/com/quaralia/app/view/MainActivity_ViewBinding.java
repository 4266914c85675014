/*
 * Connects MainActivity's two bound fields to the views with ids ll_bottom and vp, and clears them
 * again. The one-argument constructor looks the views up in the activity window's decor view.
 * unbind sets both fields to null and throws IllegalStateException on a second call, because the
 * first call has already cleared target.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is missing or the view has another type, and the error
        // message names the field.
        target.llTabParent = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llTabParent'", LinearLayout.class);
        target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.vp, "field 'pagerContainer'", EpointViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTabParent = null;
        target.pagerContainer = null;
    }
}
