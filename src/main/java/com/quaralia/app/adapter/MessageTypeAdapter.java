/*
 * Lists message types, each with its name and a no-disturb switch whose checked state is the
 * inverse of the map's isenable flag. The switch's tag holds the row position, so the single
 * shared checked-change listener can tell which type was toggled. The listener is attached during
 * binding, so rows bound before setOnCheckedChangeListener is called keep the earlier listener
 * until they are bound again.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MsgTypeViewHolder> {
  private List<Map<String, Object>> dataList;
  private Context context;
  private SwitchButton.OnCheckedChangeListener onCheckedChangeListener;// 开关监听器

  public MessageTypeAdapter(Context context, List<Map<String, Object>> beanList) {
    this.context = context;
    dataList = beanList;
  }

  @Override public MsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
    final MsgTypeViewHolder viewHolder = new MsgTypeViewHolder(view);
    return viewHolder;
  }

  @Override public void onBindViewHolder(MsgTypeViewHolder holder, int position) {
    // line
    if (position == getItemCount() - 1) {
      // The last row hides its divider.
      holder.line.setVisibility(View.GONE);
    }
    else {
      holder.line.setVisibility(View.VISIBLE);
    }

    Map<String, Object> bean = dataList.get(position);
    // typename
    holder.tvMsgName.setText(bean.containsKey("typename") ? String.valueOf(bean.get("typename")) : "");
    // isenable
    Boolean isenable = false;
    // A missing isenable counts as disabled, so the switch starts checked; only a value that
    // parses to 1 enables the type.
    if (bean.containsKey("isenable")) {
      isenable = StringUtil.parse2int(bean.get("isenable")) == 1;
    }
    // The switch means no-disturb, so it is checked when the type is disabled. The listener is
    // detached first, so setting the state sends no change for the holder's earlier row.
    holder.tbMsgNoDisturb.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
    holder.tbMsgNoDisturb.setChecked(!isenable);
    // The listener reads this position to find which row's map to update.
    holder.tbMsgNoDisturb.setTag(position);
    holder.tbMsgNoDisturb.setOnCheckedChangeListener(onCheckedChangeListener);
  }

  @Override public int getItemCount() {
    return dataList.size();
  }

  /**
   * Takes effect on each row at its next bind, because onBindViewHolder re-attaches it.
   */
  public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener onCheckedChangeListener) {
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  /**
   * Looks up the three views once per holder.
   */
  class MsgTypeViewHolder extends RecyclerView.ViewHolder {
    View line;
    TextView tvMsgName;
    SwitchButton tbMsgNoDisturb;

    MsgTypeViewHolder(View itemView) {
      super(itemView);
      line = itemView.findViewById(R.id.line);
      tvMsgName = (TextView) itemView.findViewById(R.id.tv_msg_name);
      tbMsgNoDisturb = (SwitchButton) itemView.findViewById(R.id.tb_msg_nodisturb);
    }
  }
}
