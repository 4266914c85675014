/*
 * Module card variant that shows the model's modules in a single non-paging grid. initModuleView
 * sets the title and a manage button that opens ModuleCardManageActivity for a result, passing 0
 * and the model's span count. initAdapter builds one ModuleCardPagerView over the model's list,
 * with this card as the click listener.
 */
package com.quaralia.app.widget.modulecard;

import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.control.IPageControl;

public class ModuleCardNoSilde extends ModuleCard {

    public ModuleCardNoSilde(IPageControl pageControl, RefreshTip refreshTip){
        super(pageControl,refreshTip);
    }

    @Override
    public void initModuleView() {
        setTitle(getContext().getString(R.string.module_fav), R.mipmap.img_apply_common_tag);
        addTitleBtn(getContext().getString(R.string.manage), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleCardManageActivity.goForResult(pageControl.getFragment(), 0, model.getSpanCount());
            }
        });
    }

    @Override
    public void initAdapter() {
        // The column count comes from getRealSpanCount for the current number of modules.
        ModuleCardPagerView pagerView = new ModuleCardPagerView(getContext(), getRealSpanCount(model.getDataList().size()));
        pagerView.getRootView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.wpl_module_min_height));
        pagerView.initAdapter(model.getDataList(), ModuleCardNoSilde.this);
        // Added with wrap-content height, so the minimum height above sets the floor when there
        // are few modules.
        super.addContent(pagerView.getRootView(), RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
