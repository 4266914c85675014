/*
 * Shows a single row of shortcut buttons built from the menu list stored in the module database.
 * The constructor sizes the content area and calls updateData. updateData loads the list in the
 * background task, and on refresh it copies the list into menuList and rebuilds the row with
 * setMenuIcons. Each button carries its MenuBean as its view tag, and a click passes that bean's
 * loadBean to openModuleUtil. Remote logos are loaded through getImageAware so they arrive at the
 * icon size.
 */
package com.quaralia.app.widget.modulecard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.cardview.CardView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.ArrayList;
import java.util.List;

public class ShortcutCard extends CardView {
    private List<MenuBean> menuList = new ArrayList<>();
    private FrmAsynTask task;
    public OpenModuleUtil openModuleUtil;
    /**
     * Icon edge length in pixels, taken from the action-bar icon-size dimension and used as both
     * the width and the height of every shortcut icon.
     */
    private int menuHeight;

    public ShortcutCard(IPageControl pageControl) {
        super(pageControl.getContext());
        hideTitleBar();
        hideActionBar();
        openModuleUtil = new OpenModuleUtil(pageControl);
        menuHeight = getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconsize);
        // Fixes the content area to the action-bar height dimension while it fills the parent's
        // width.
        flContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_height)));
        // Starts the first load right away, so a new card fills its shortcuts without any outside
        // call.
        updateData();
    }

    /**
     * 更新数据
     */
    public void updateData() {

        // The task is created once and reused; each call replaces its work and its callback before
        // starting it again.
        if (task == null) {
            task = new FrmAsynTask();
        }
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                // Runs off the main thread. A new list is loaded here, and the shared list is
                // replaced with it later in refresh.
                return new ArrayList<MenuBean>(ModuleDbUtil.getMenuList());
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object object) {
                // If handle's result is not a List, menuList keeps its earlier contents and the
                // row is rebuilt from those.
                if (object instanceof List) {
                    menuList.clear();
                    menuList.addAll((List<MenuBean>) object);
                }
                if (menuList != null) {
                    setMenuIcons();
                }
            }
        };
        task.start();
    }

    private void setMenuIcons() {
        // Old buttons are cleared first so that repeated refreshes don't stack rows.
        getContentContainer().removeAllViews();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < menuList.size(); i++) {
            // Index 5 is the sixth item, so at most five buttons are built; with eight menus,
            // items 0 to 4 are shown and the rest only trigger this log.
            if (i > 4) {
                Log.e("MainModulePresenter", "最多设置5个快捷操作按钮，超出部分忽略");
                break;
            }
            MenuBean bean = menuList.get(i);
            DrawableText drawableText = new DrawableText(getContext(), bean.menuname);
            drawableText.setTextColor(getContext().getResources().getColor(R.color.text_black));
            drawableText.getMyLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            drawableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_textsize));
            drawableText.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconpading));
            drawableText.setClickAnimation(true);
            // The tag lets the click listener find the bean for the tapped button.
            drawableText.setTag(bean);
            // A String logo is a server path turned into a full image URL and loaded
            // asynchronously, while an Integer logo is a drawable resource set at once. Any other
            // type leaves the button without an icon.
            if (bean.menulogo instanceof String) {
                ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getEMPImageUrl((String) bean.menulogo), getImageAware(drawableText), AppUtil.getImageLoaderOptions(0));
            } else if (bean.menulogo instanceof Integer) {
                drawableText.setDrawable(((Integer) bean.menulogo).intValue(), 1, menuHeight, menuHeight);
            }
            // The listener reads the bean back from the tapped view's tag rather than capturing
            // the loop variable.
            drawableText.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuBean bean = (MenuBean) v.getTag();
                    openModuleUtil.open(bean.loadBean);
                }
            });

            linearLayout.addView(drawableText);
        }

        flContent.addView(linearLayout);
    }

    /**
     * Wraps the button so the image loader treats it as a square target of menuHeight pixels. The
     * loaded image is delivered as the button's drawable, not as an ImageView image, with the same
     * position argument and size used for resource icons.
     */
    private ViewAware getImageAware(final DrawableText view) {
        ViewAware viewAware = new ViewAware(view) {
            @Override
            public int getWidth() {
                return menuHeight;
            }

            @Override
            public int getHeight() {
                return menuHeight;
            }

            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
                ((DrawableText) view).setDrawable(drawable, 1, getWidth(), getHeight());
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                ((DrawableText) view).setDrawable(new BitmapDrawable(getContext().getResources(), bitmap), 1, getWidth(), getHeight());
            }
        };
        return viewAware;
    }
}
