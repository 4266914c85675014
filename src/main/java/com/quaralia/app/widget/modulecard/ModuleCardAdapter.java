/*
 * Binds each module in a list to a grid cell showing its icon, its name and a tip badge. Icons are
 * loaded from an address built from the module's logo, using the shared Universal Image Loader
 * instance. Taps, and long presses when a long-click listener is set, are reported to the
 * listeners with the holder's current layout position. The list is held by reference, so a caller
 * that changes it must notify the adapter.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ModuleCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    private List<ModuleBean> dataList;
    private Context context;
    private ImageLoader imageLoader;

    public ModuleCardAdapter(Context context, List<ModuleBean> dataList) {
        this.dataList = dataList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModuleViewHolder) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
            moduleViewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read when the tap happens instead of being captured at
                        // bind time, so it stays correct after items move.
                        clickListener.onItemClick(ModuleCardAdapter.this, v, holder.getLayoutPosition());
                    }
                }
            });
            // Checked at bind time, so a long-click listener set later only reaches cells bound
            // after that.
            if (longClickListener != null) {
                moduleViewHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.onItemLongClick(ModuleCardAdapter.this, v, holder.getLayoutPosition());
                        return true;
                    }
                });
            }
            ModuleBean moduleBean = dataList.get(position);
            String imageUrl = CommonInfo.getInstance().getEMPImageUrl(moduleBean.logo);
            //防止加载错误的图片
            if (moduleViewHolder.ivIcon.getTag() == null || !TextUtils.equals(moduleViewHolder.ivIcon.getTag().toString(), imageUrl)) {
                // Reached only when the view's tag, which holds the address last requested for
                // this recycled view, is missing or different. The old picture is then cleared and
                // the tag replaced, so a reused cell does not show another module's icon while the
                // new one loads.
                moduleViewHolder.ivIcon.setImageResource(0);
                moduleViewHolder.ivIcon.setTag(imageUrl);
            }
            imageLoader.displayImage(imageUrl, moduleViewHolder.ivIcon, AppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal, true, true));
            moduleViewHolder.tvTitle.setText(moduleBean.modulename);
            // Badge rule: hidden below 1, the exact count from 1 to 99, and "99+" for larger
            // values such as 150.
            if (moduleBean.tips < 1) {
                moduleViewHolder.tvTips.setVisibility(View.GONE);
            } else {
                moduleViewHolder.tvTips.setVisibility(View.VISIBLE);
                if (moduleBean.tips > 99) {
                    moduleViewHolder.tvTips.setText("99+");
                } else {
                    moduleViewHolder.tvTips.setText(String.valueOf(moduleBean.tips));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public List<ModuleBean> getDataList() {
        return dataList;
    }

    /**
     * Finds the four child views of wpl_module_adapter once per holder, so binding does not search
     * the layout again.
     */
    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public BadgeView tvTips;
        public RelativeLayout rlRoot;

        private ModuleViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTips = (BadgeView) view.findViewById(R.id.tv_tips);
            rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        }
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener itemclickListener) {
        this.clickListener = itemclickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
