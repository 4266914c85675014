/*
 * Fills a fixed set of caller-supplied ImageViews with shortcut icons from the menu list in the
 * module database. updateData loads the list in the background task, and setIcons maps item i to
 * icon slot i, hiding any slot that has no item. Each shown icon holds its MenuBean as its tag,
 * and onClick opens that bean's loadBean through openModuleUtil.
 */
package com.quaralia.app.widget.modulecard;

import android.view.View;
import android.widget.ImageView;

import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.NbImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShortcutView implements View.OnClickListener {
    private OpenModuleUtil openModuleUtil;
    private FrmAsynTask task;
    private ImageView[] icons;

    public ShortcutView(IPageControl pageControl, ImageView[] icons) {

        openModuleUtil = new OpenModuleUtil(pageControl);
        this.icons = icons;
        task = new FrmAsynTask();
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // The single task is reused; each call swaps in a new loader and a new callback before
        // starting it.
        task.asynTask = new AsynTask() {

            @Override
            public List<MenuBean> handle() {
                return ModuleDbUtil.getMenuList();
            }
        };
        task.refreshHandler = new RefreshHandler<List<MenuBean>>() {
            @Override
            public void refresh(List<MenuBean> menuBeanList) {
                // A null result leaves the icons as they were.
                if (menuBeanList != null) {
                    setIcons(menuBeanList);
                }
            }
        };
        task.start();
    }

    private void setIcons(List<MenuBean> menuBeanList) {
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                ImageView imageView = icons[i];
                // Slots beyond the list are hidden: with three menus and five icons, slots 0 to 2
                // show and slots 3 and 4 become GONE. Menus beyond the icon count are not shown.
                if (i < menuBeanList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    MenuBean menuBean = menuBeanList.get(i);
                    // The logo is cast to String, so every item shown here must carry a server
                    // image path.
                    ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getEMPImageUrl((String) menuBean.menulogo), imageView, AppUtil.getImageLoaderOptions(0));
                    imageView.setTag(menuBean);
                    if (imageView instanceof NbImageView) {
                        ((NbImageView) imageView).setSaveClickListener(this);
                    } else {
                        imageView.setOnClickListener(this);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a MenuBean tag are ignored.
        if (v.getTag() instanceof MenuBean) {
            MenuBean bean = (MenuBean) v.getTag();
            openModuleUtil.open(bean.loadBean);
        }
    }
}
