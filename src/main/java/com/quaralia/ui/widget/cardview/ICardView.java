package com.quaralia.ui.widget.cardview;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.ui.widget.popmenu.FrmPopMenu;

/**
 * Card operations. Title and action-bar methods also change the content inset.
 */
public interface ICardView {
    void show();

    /**
     * Hides the card (GONE).
     */
    void hihe();

    void showTitleBar();

    void hideTitleBar();


    void showActionBar();

    void hideActionBar();

    void setTitle(String title, int res);

    void setTitle(String title, String img);

    void addTitleBtn(String text, View.OnClickListener listener);

    void addActionBtns(String[] btnId, CardView.ActionBtnClickListener listener);

    void showTip(String tip);

    void hideTip();


    FrameLayout getContentContainer();

    /**
     * A height is -1, -2, or at least one height unit. Any other value is raised to one unit.
     */
    void addContent(View content, int height);

    void addContent(AppCompatActivity activity, Fragment content, int height, String tag);

    /**
     * The content follows the fragment's height, starting from minHeight; the fragment itself
     * switches between minHeight and maxHeight.
     */
    void addContent(AppCompatActivity activity, Fragment content, int minHeight, int maxHeight, String tag);

    /**
     * Sets the content height in height units (one unit is 50dp); fractions are allowed.
     */
    void setContentHeightByUnit(float unit);

    void showPopMenu(FrmPopMenu menu);
}
