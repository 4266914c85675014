/*
 * RecyclerView adapter for an editable list of CardBean cards. isFav picks the mode: favourite
 * rows get a delete button and a visible drag handle, while other rows get an add button and no
 * handle. A tap on a row's button goes to the registered click listener with the row position.
 * Binding also writes each card's order as its 1-based position, so the beans carry the list order
 * once their rows are bound.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.core.application.AppUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EditCardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and not copied, so callers share this list, and binding changes each bean's order
     * field.
     */
    public List<CardBean> list;
    private Context context;
    private boolean isFav;
    private RvItemClick.OnRvItemClickListener clickListener;
    private ImageLoader imageLoader;


    public EditCardManagerAdapter(Context context, List<CardBean> list, boolean isFav) {
        this.list = list;
        this.context = context;
        this.isFav = isFav;
        imageLoader = ImageLoader.getInstance();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is captured at bind time, and the click listener reports that captured
        // value.
        final int realPosition = holder.getAdapterPosition();
        CardViewHolder holder1 = (CardViewHolder) holder;
        holder1.ivIcon.setVisibility(View.VISIBLE);
        holder1.tvTitle.setVisibility(View.VISIBLE);
        // The mode is also stored on the button view, so a listener that receives v can read it as
        // a Boolean.
        holder1.llBtn.setTag(isFav);
        if (isFav) {
            holder1.ivBtn.setImageResource(R.mipmap.img_delect_btn);
            holder1.ivDrag.setVisibility(View.VISIBLE);
        } else {
            holder1.ivBtn.setImageResource(R.mipmap.img_add_btn);
            holder1.ivDrag.setVisibility(View.GONE);

        }


        holder1.llBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap is ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(EditCardManagerAdapter.this, v, realPosition);
                }


            }
        });


        CardBean cardBean = list.get(realPosition);

        holder1.tvTitle.setText(cardBean.title);
        // The drag area carries the card id as its tag.
        holder1.llDrag.setTag(cardBean.id);
        // Only the last row shows lastline instead of the usual divider.
        if (realPosition == getItemCount() - 1) {
            holder1.line.setVisibility(View.GONE);
            holder1.lastline.setVisibility(View.VISIBLE);
        } else {
            holder1.line.setVisibility(View.VISIBLE);
            holder1.lastline.setVisibility(View.GONE);
        }

        // Order is 1-based: the row at position 0 gets order 1. Only cards that have been bound
        // are updated.
        cardBean.order = realPosition + 1;

        // Icons load through the shared ImageLoader with img_apply_normal as the fallback image.
        imageLoader.displayImage(cardBean.iconurl, holder1.ivIcon, AppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal, true, true));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivBtn;
        ImageView ivDrag;
        TextView tvTitle;
        LinearLayout llDrag;
        View line, lastline;
        View llBtn;

        public CardViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivBtn = itemView.findViewById(R.id.iv_btn);
            ivDrag = itemView.findViewById(R.id.iv_drag);
            tvTitle = itemView.findViewById(R.id.tv_title);
            llDrag = itemView.findViewById(R.id.ll_drag);
            line = itemView.findViewById(R.id.ll_line);
            lastline = itemView.findViewById(R.id.ll_lastline);

            llBtn = itemView.findViewById(R.id.ll_btn);
        }
    }
}
