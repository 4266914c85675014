/*
 * Status panel that swaps places with the page content: showing a status hides the content and
 * hiding it restores the content.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.View;

public class NonFullStatusControl extends StatusControl {
    private View parentView;
    private View baseContent;

    public NonFullStatusControl(IPageControl pageControl, View parentView, View baseContent) {
        super(pageControl);
        this.parentView = parentView;
        this.baseContent = baseContent;
        // Starts hidden, so the content is visible until showStatus is called.
        hideStatus();
    }

    @Override
    public void showStatus(int iconRes, String info) {
        setStatusIcon(iconRes);
        setStatusInfo(info);
        parentView.setVisibility(View.VISIBLE);
        // baseContent may be null, in which case only the status panel is toggled.
        if (baseContent != null) {
            baseContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideStatus() {
        parentView.setVisibility(View.GONE);
        if (baseContent != null) {
            baseContent.setVisibility(View.VISIBLE);
        }
    }
}
