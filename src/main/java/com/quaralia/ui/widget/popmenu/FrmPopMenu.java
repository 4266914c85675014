package com.quaralia.ui.widget.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 锚定在某个视图下方(靠右)的弹出菜单。
 * extDatas 为每项的图标: Integer 资源 id 或 String 图片地址; itemMode 为 ITEM_MODE_TEXT 时只显示文字。
 */
public class FrmPopMenu implements AdapterView.OnItemClickListener {
    public static final int ITEM_MODE_ICON = 0;
    public static final int ITEM_MODE_TEXT = 1;

    /**
     * 菜单隐藏回调
     */
    public interface OnPopChangedListener {
        void onHide(FrmPopMenu menu);
    }

    public Context context;
    public PopupWindow pop;
    public OnPopChangedListener changedListener;
    protected View anchor;
    protected String[] menuItems;
    protected Object[] extDatas;
    protected int itemMode;
    protected PopClickListener clickListener;

    public FrmPopMenu(Context context, View anchor, String[] menuItems, Object[] icons, PopClickListener clickListener) {
        this(context, anchor, menuItems, icons, ITEM_MODE_ICON, clickListener);
    }

    public FrmPopMenu(Context context, View anchor, String[] menuItems, Object[] extDatas, int itemMode, PopClickListener clickListener) {
        this.context = context;
        this.anchor = anchor;
        this.menuItems = menuItems;
        this.extDatas = extDatas;
        this.itemMode = itemMode;
        this.clickListener = clickListener;
        setPopWindow();
    }

    /**
     * 创建弹出窗口, 子类可改写外观
     */
    public void setPopWindow() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        listView.setAdapter(new IconAdapter());
        listView.setOnItemClickListener(this);
        int width = context.getResources().getDimensionPixelSize(R.dimen.frm_popmenu_width);
        pop = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (changedListener != null) {
                    changedListener.onHide(FrmPopMenu.this);
                }
            }
        });
    }

    public void show() {
        pop.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void hide() {
        pop.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pop.dismiss();
        if (clickListener != null) {
            clickListener.onClick(position);
        }
    }

    /**
     * 菜单项: 图标 + 文字
     */
    public class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems == null ? 0 : menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_pop_menu_item, parent, false);
            }
            ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
            TextView tvText = convertView.findViewById(R.id.tv_text);
            tvText.setText(menuItems[position]);
            Object icon = extDatas != null && position < extDatas.length ? extDatas[position] : null;
            if (itemMode == ITEM_MODE_TEXT || icon == null) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                if (icon instanceof Integer) {
                    ivIcon.setImageResource((Integer) icon);
                } else {
                    ImageLoader.getInstance().displayImage(icon.toString(), ivIcon, AppUtil.getImageLoaderOptions(0));
                }
            }
            return convertView;
        }
    }
}
