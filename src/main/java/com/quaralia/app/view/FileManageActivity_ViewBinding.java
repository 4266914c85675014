/*
 * Binds the views of a FileManageActivity to its fields and clears them again. A constructor looks
 * up each view by id in a source view and stores it in the matching field of the activity. unbind
 * then sets those fields back to null and drops the activity, so each binding can be cleared only
 * once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class FileManageActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
     */
    private FileManageActivity target;

    @UiThread
    public FileManageActivity_ViewBinding(FileManageActivity target) {
        // The window's decor view is the source, so every id must be found somewhere in the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileManageActivity_ViewBinding(FileManageActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so a layout change fails here rather than leaving a null field.
        target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", DrawableText.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", DrawableText.class);
        // tvCount is taken from the tv_tips id, not from an id of its own name.
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvCount'", TextView.class);
        target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selectedcount, "field 'tvSelectedCount'", TextView.class);
        target.rlNormal = Utils.findRequiredView(source, R.id.rl_normal, "field 'rlNormal'");
        target.rlAction = Utils.findRequiredView(source, R.id.rl_action, "field 'rlAction'");
        target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
        target.tvMedia = Utils.findRequiredViewAsType(source, R.id.tv_media, "field 'tvMedia'", TextView.class);
        target.tvZip = Utils.findRequiredViewAsType(source, R.id.tv_zip, "field 'tvZip'", TextView.class);
        target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
        target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", DrawableText.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'deleteBtn'", Button.class);
        target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", EpointViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileManageActivity target = this.target;
        // A second unbind reaches this throw, because the first call already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPrompt = null;
        target.tvDelete = null;
        target.tvOrder = null;
        target.tvCount = null;
        target.tvSelectedCount = null;
        target.rlNormal = null;
        target.rlAction = null;
        target.tvWord = null;
        target.tvMedia = null;
        target.tvZip = null;
        target.tvOther = null;
        target.tvSelect = null;
        target.deleteBtn = null;
        target.viewSlide = null;
        target.vp = null;
    }
}
