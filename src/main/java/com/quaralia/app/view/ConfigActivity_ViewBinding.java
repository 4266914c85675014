/*
 * Connects ConfigActivity's two lists, its debug switch and its debug row by id under the given
 * root view. It also puts a debounced listener on btn_debug that calls setDebug. The button is
 * kept in view2131296309 so unbind can remove its listener. unbind then nulls the four view fields
 * and throws if it is called a second time.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class ConfigActivity_ViewBinding implements Unbinder {
    private ConfigActivity target;

    private View view2131296309;

    @UiThread
    public ConfigActivity_ViewBinding(ConfigActivity target) {
        // Uses the activity's decor view as the root, so ids are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        target.lvPlatform = Utils.findRequiredViewAsType(source, R.id.lv_platform, "field 'lvPlatform'", ListView.class);
        target.lvPlugin = Utils.findRequiredViewAsType(source, R.id.lv_plugin, "field 'lvPlugin'", ListView.class);
        // The switch with id tb_debug is stored in the field sb, which setDebug and the testtool
        // callbacks read and update.
        target.sb = Utils.findRequiredViewAsType(source, R.id.tb_debug, "field 'sb'", SwitchButton.class);
        target.llDebug = Utils.findRequiredViewAsType(source, R.id.ll_debug, "field 'llDebug'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_debug, "method 'setDebug'");
        view2131296309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDebug();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigActivity target = this.target;
        // Clearing target first makes a repeated unbind fail here instead of dereferencing nulled
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvPlatform = null;
        target.lvPlugin = null;
        target.sb = null;
        target.llDebug = null;

        view2131296309.setOnClickListener(null);
        view2131296309 = null;
    }
}
