/*
 * Binds a grid of module tiles for a management screen, where each tile shows either a delete or
 * an add button, chosen by the isFav flag given at construction. When isFav is true, the item
 * count is the list size plus one, and the extra last position gets view type 1. That position is
 * drawn as an empty dotted placeholder with no icon, title or button. Button taps go to the
 * registered RvItemClick listener with this adapter and the current adapter position, so the
 * caller decides what add or delete means and must notify this adapter after changing the list.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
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
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ModuleCardManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Public and held by reference; getItemCount reads its size directly, so whoever changes it
     * must notify the adapter.
     */
    public List<ModuleBean> list;
    private RvItemClick.OnRvItemClickListener clickListener;
    /**
     * True selects delete buttons and appends the placeholder slot; false selects add buttons and
     * adds no extra slot.
     */
    private boolean isFav;
    private ImageLoader imageLoader;

    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlContainer;
        public ImageView ivIcon;
        public TextView tvTitle;
        public RelativeLayout rlRoot;
        public ImageView ivBtn;

        private ModuleViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            ivBtn = (ImageView) itemView.findViewById(R.id.iv_btn);
            // Runs once per holder; binding may hide the button again for a given item.
            ivBtn.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }

    public ModuleCardManageAdapter(Context context, List<ModuleBean> list, boolean isFav) {
        this.list = list;
        this.context = context;
        this.isFav = isFav;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ModuleViewHolder vh = ((ModuleViewHolder) holder);
        // Uses the live adapter position rather than the position argument, so the type check and
        // the list lookup below follow the holder's current place.
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            vh.ivIcon.setVisibility(View.VISIBLE);
            vh.tvTitle.setVisibility(View.VISIBLE);
            vh.ivBtn.setTag(isFav);
            if (isFav) {
                vh.ivBtn.setImageResource(R.mipmap.img_delect_apply_btn);
                // The count includes the placeholder: one module gives a count of 2 and its delete
                // button is hidden; two modules give 3 and both can be deleted.
                if (getItemCount() <= 2) {//如果低于两个则隐藏删除按钮
                    vh.ivBtn.setVisibility(View.GONE);
                } else {
                    vh.ivBtn.setVisibility(View.VISIBLE);
                }
            } else {
                vh.ivBtn.setImageResource(R.mipmap.img_add_apply_btn);
            }
            vh.ivBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // stays correct after items are dragged.
                        clickListener.onItemClick(ModuleCardManageAdapter.this, v, holder.getAdapterPosition());
                    }
                }
            });

            // Reached only for view type 0, whose positions are all below list.size(), so get
            // stays in range.
            ModuleBean bean = list.get(holder.getAdapterPosition());
            vh.tvTitle.setText(bean.modulename);
            vh.rlRoot.setTag(bean.moduleguid);
            // Clears any drag highlight; ModuleCardMovement.clearView restores the same colour
            // when whitch is 1.
            vh.rlRoot.setBackgroundColor(Color.parseColor("#FAFAFA"));
            // CommonInfo turns the logo field into a full URL; the loader options reference
            // img_apply_normal.
            String imageUrl = CommonInfo.getInstance().getEMPImageUrl(bean.logo);
            imageLoader.displayImage(imageUrl, vh.ivIcon, AppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal, true, true));

        } else {
            vh.rlContainer.setBackgroundResource(R.mipmap.img_dotted_apply_bg);
            vh.ivBtn.setVisibility(View.GONE);
            vh.ivIcon.setVisibility(View.GONE);
            vh.tvTitle.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        if (isFav) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final slot is the placeholder: with 5 modules the count is 6, and position 5
        // returns type 1.
        if (isFav && position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The listener receives button taps, not taps on the whole tile.
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.clickListener = listener;
    }
}
