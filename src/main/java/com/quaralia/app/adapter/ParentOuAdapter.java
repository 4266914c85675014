package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * 上级部门路径（横向），最后一项为当前部门
 */
public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ViewHolder> {

    private Context context;
    private List<Map<String, String>> dataList;
    private RvItemClick.OnRvItemClickListener listener;

    public ParentOuAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parentou_adapter, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(ParentOuAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean last = position == dataList.size() - 1;
        String name = dataList.get(position).get("ouname");
        // 当前部门不带分隔符，且以蓝色显示
        holder.tvName.setText(last ? name : name + "  >");
        holder.tvName.setTextColor(context.getResources().getColor(last ? R.color.text_blue : R.color.text_grey));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
