package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索页中可搜索的模块（图标与名称），点击时回报所点的位置
 */
public class SearchModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ModuleBean> list;
    private RvItemClick.OnRvItemClickListener clickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ModuleViewHolder vh = (ModuleViewHolder) holder;
        ModuleBean bean = list.get(position);
        vh.tvTitle.setText(bean.modulename);
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getEMPImageUrl(bean.logo), vh.ivIcon,
                AppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal, true, true));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(SearchModuleAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ModuleViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }
}
