package com.quaralia.testtool.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.testtool.logcat.Level;
import com.quaralia.testtool.logcat.Log;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志列表：按级别着色；选择模式下点击行切换选中
 */
public class EpointLogAdapter extends RecyclerView.Adapter<EpointLogAdapter.LogHolder> {
    private final List<Log> mLogList = new ArrayList<>();
    private boolean canSelect;
    private RvItemClick.OnRvItemLongClickListener longClickListener;

    public List<Log> getmLogList() {
        return mLogList;
    }

    public void addAll(int position, List<Log> logs) {
        mLogList.addAll(position, logs);
        notifyItemRangeInserted(position, logs.size());
    }

    public void clear() {
        mLogList.clear();
        notifyDataSetChanged();
    }

    public void removeFirstItems(int count) {
        mLogList.subList(0, count).clear();
        notifyItemRangeRemoved(0, count);
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setSelectState(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(12);
        tv.setPadding(8, 4, 8, 4);
        return new LogHolder(tv);
    }

    @Override
    public void onBindViewHolder(final LogHolder holder, int position) {
        Log log = mLogList.get(position);
        holder.text.setText(log.getMessage());
        holder.text.setTextColor(colorOf(log.getLevel()));
        holder.text.setBackgroundColor(log.isSelected() ? 0xFFCCE5FF : Color.TRANSPARENT);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (canSelect && pos >= 0) {
                    mLogList.get(pos).setSelected(!mLogList.get(pos).isSelected());
                    notifyItemChanged(pos);
                }
            }
        });
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(EpointLogAdapter.this, v, holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLogList.size();
    }

    private static int colorOf(Level level) {
        if (level == null) {
            return Color.DKGRAY;
        }
        switch (level) {
            case E:
            case F:
            case A:
                return 0xFFD32F2F;
            case W:
                return 0xFFF57C00;
            case I:
                return 0xFF388E3C;
            case D:
                return 0xFF1976D2;
            default:
                return Color.DKGRAY;
        }
    }

    static class LogHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LogHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
