/*
 * Shows a cancelable, wrap-sized dialog whose only content is an image spinning with a loaded
 * animation. The one-argument constructor passes a default drawable to the two-argument one, which
 * builds the views and starts the animation, so nothing has to be called before show().
 */
package com.quaralia.ui.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.ui.R;

public class FrmLoadingDialog extends Dialog {

    public FrmLoadingDialog(Context context) {
        this(context, R.drawable.frm_loading);
    }

    public FrmLoadingDialog(Context context, @DrawableRes int drawableIcon) {
        super(context, R.style.ProgressHUD);
        // Inflated with no parent, and only the inner dialog_view container becomes the content
        // below, so the layout must contain both img and dialog_view.
        View view = LayoutInflater.from(context).inflate(R.layout.frm_loading_dialog, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setImageResource(drawableIcon);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation);
        imageView.startAnimation(rotateAnimation);
        LinearLayout dialogView = (LinearLayout) view.findViewById(R.id.dialog_view);
        setCancelable(true);
        setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
