package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.widget.modulecard.ModuleCardAdapter;

import java.util.List;

/**
 * 搜索页中可搜索的模块（图标与名称），与首页模块格子相同，只是不显示角标
 */
public class SearchModuleAdapter extends ModuleCardAdapter {

    public SearchModuleAdapter(Context context, List<ModuleBean> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }
}
