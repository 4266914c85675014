/*
 * Connects ComingCallSettingActivity's views and click handlers through ButterKnife. The
 * constructor looks up tbOpenFile and tvSynTime by id and puts debounced click listeners on tb_btn
 * and rl_syn_org, which call clickSwtich and synOrg. Both clickable views are kept in fields so
 * that unbind can detach their listeners and null every bound reference.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class ComingCallSettingActivity_ViewBinding implements Unbinder {
    private ComingCallSettingActivity target;

    private View view2131296732;

    private View view2131296653;

    @UiThread
    public ComingCallSettingActivity_ViewBinding(ComingCallSettingActivity target) {
        // Uses the activity's decor view as the root, so ids are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComingCallSettingActivity_ViewBinding(final ComingCallSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or has a different type, and the
        // error message names the field.
        target.tbOpenFile = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tbOpenFile'", SwitchButton.class);
        target.tvSynTime = Utils.findRequiredViewAsType(source, R.id.tv_syn_time, "field 'tvSynTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tb_btn, "method 'clickSwtich'");
        view2131296732 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwtich();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_syn_org, "method 'synOrg'");
        view2131296653 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.synOrg();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComingCallSettingActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbOpenFile = null;
        target.tvSynTime = null;

        // Removes the listeners so that the views no longer hold callbacks into the activity.
        view2131296732.setOnClickListener(null);
        view2131296732 = null;
        view2131296653.setOnClickListener(null);
        view2131296653 = null;
    }
}
