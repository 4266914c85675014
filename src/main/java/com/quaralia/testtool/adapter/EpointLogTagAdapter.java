package com.quaralia.testtool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.ui.widget.recyclerview.RvItemClick;

/**
 * 推荐关键字（顺序与日志界面的 filters 相同）
 */
public class EpointLogTagAdapter extends RecyclerView.Adapter<EpointLogTagAdapter.TagHolder> {
    private static final String[] TAGS = new String[]{"OkHttp", "H5Log", "AppLog", "System.out",
            "com.quaralia.mqttshell.EpointMqttClientServiceImpl", "com.quaralia.im.mqtt"};

    private final Context context;
    private RvItemClick.OnRvItemClickListener clickListener;

    public EpointLogTagAdapter(Context context) {
        this.context = context;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setPadding(8, 16, 8, 16);
        return new TagHolder(tv);
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, int position) {
        holder.text.setText(TAGS[position]);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(EpointLogTagAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TAGS.length;
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TagHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
