package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选人列表：部门（或分组）与人员，带勾选框，勾选状态取自 {@link ChooseUtil}。
 * 点击人员行即勾选或取消；点击部门行交给 itemclickListener（进入该部门）。
 */
public class ChoosePersonAdapter extends OuAndUserAdapter {

    /**
     * 勾选变化回调，code 为该行的类型（0 部门，1 人员）
     */
    public interface CheckBoxChangeListener {
        void onCheckedChanged(int position, boolean isChecked, int code);
    }

    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\}");

    /**
     * 部门行的显示格式，{字段名} 取该行的值
     */
    private String ouFormat = "{ouname}({usercount})";
    private boolean canOuSelected = true;
    private RvItemClick.OnRvItemClickListener itemclickListener;
    private CheckBoxChangeListener changeListener;

    public ChoosePersonAdapter(Context context, List<Map<String, String>> dataList) {
        super(context, dataList);
    }

    public ChoosePersonAdapter(Context context, List<Map<String, String>> dataList, String ouFormat) {
        super(context, dataList);
        this.ouFormat = ouFormat;
    }

    /**
     * 部门行是否可勾选（单选时部门不可勾选）
     */
    public void setCanOuSelected(boolean canOuSelected) {
        this.canOuSelected = canOuSelected;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener listener) {
        this.itemclickListener = listener;
    }

    public void setChangeListener(CheckBoxChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        final CheckBox cb = holder instanceof UserHolder ? ((UserHolder) holder).cb : ((OuHolder) holder).cb;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (getItemViewType(position) == TYPE_USER) {
                    if (cb.isEnabled()) {
                        cb.toggle();
                        checkedChanged(position, cb.isChecked());
                    }
                } else if (itemclickListener != null) {
                    itemclickListener.onItemClick(ChoosePersonAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(null);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    checkedChanged(position, cb.isChecked());
                }
            }
        });
        return holder;
    }

    @Override
    protected void bindUser(UserHolder holder, Map<String, String> map) {
        super.bindUser(holder, map);
        boolean unable = ChooseUtil.getInstance().isUnableSelect(map);
        holder.cb.setVisibility(View.VISIBLE);
        holder.cb.setEnabled(!unable);
        holder.cb.setChecked(!unable && ChooseUtil.getInstance().isUserSelected(map));
    }

    @Override
    protected void bindOu(OuHolder holder, Map<String, String> map) {
        super.bindOu(holder, map);
        Matcher m = FIELD.matcher(ouFormat);
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            String value = map.get(m.group(1));
            m.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(text);
        holder.tvName.setText(text.toString());
        holder.tvCount.setVisibility(View.GONE);
        holder.cb.setVisibility(canOuSelected && !ChooseUtil.getInstance().singleSelect ? View.VISIBLE : View.GONE);
        holder.cb.setChecked(ChooseUtil.getInstance().isOuSelected(map));
    }

    private void checkedChanged(int position, boolean isChecked) {
        int type = getItemViewType(position);
        if (changeListener != null) {
            changeListener.onCheckedChanged(position, isChecked, type);
        }
        // 单选时选中一人会取消其他人，刷新勾选状态
        if (ChooseUtil.getInstance().singleSelect && isChecked && type == TYPE_USER) {
            notifyDataSetChanged();
        }
    }
}
