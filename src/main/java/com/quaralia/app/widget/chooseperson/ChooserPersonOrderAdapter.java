package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.adapter.OuAndUserAdapter;

import java.util.List;
import java.util.Map;

/**
 * 已选人员：可拖动排序（见 {@link ChooseMovement}），可逐个删除
 */
public class ChooserPersonOrderAdapter extends OuAndUserAdapter {

    public ChooserPersonOrderAdapter(Context context, List<Map<String, String>> selectedUserList) {
        super(context, selectedUserList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, TYPE_USER);
        final UserHolder userHolder = (UserHolder) holder;
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setLongClickable(false);
        userHolder.ivDelete.setVisibility(View.VISIBLE);
        userHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                dataList.remove(position);
                notifyDataSetChanged();
                if (dataList.isEmpty() && context instanceof ChooseOrderActivity) {
                    ((ChooseOrderActivity) context).resetView();
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_USER;
    }
}
