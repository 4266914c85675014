/*
 * Replaces the parent menu's popup with a screen-wide list, reusing the inherited context, item
 * adapter, click handling and hide listener. setPopWindow builds a white ListView wrapped in a
 * LinearLayout, puts it in a focusable PopupWindow stored in the inherited pop field, and reports
 * dismissal through changedListener.
 */
package com.quaralia.ui.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class FrmFullWidthMenu extends FrmPopMenu {

    public FrmFullWidthMenu(Context context, View view, String[] menuItems, Object[] extDatas, int itemMode, PopClickListener clickListener) {
        super(context, view, menuItems, extDatas, itemMode, clickListener);
    }

    @Override
    public void setPopWindow() {
        ListView customListiew = new ListView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 20 pixels below the list inside the wrapper; the elevation is applied only from
        // Lollipop on, since View.setElevation does not exist earlier.
        layoutParams.setMargins(0, 0, 0, 20);
        customListiew.setLayoutParams(layoutParams);
        customListiew.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            customListiew.setElevation(15);
        }
        customListiew.setAdapter(new IconAdapter());
        // Item clicks go to this menu's inherited onItemClick.
        customListiew.setOnItemClickListener(this);
        LinearLayout rl = new LinearLayout(context);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rl.addView(customListiew);
        pop = new PopupWindow(rl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // A non-null background is what older platform versions need before outside touches or
        // back dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Checked on every dismissal, since the listener may be unset.
                if (FrmFullWidthMenu.this.changedListener != null) {
                    changedListener.onHide(FrmFullWidthMenu.this);
                }
            }
        });
    }
}
