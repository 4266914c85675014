/*
 * Shows a history of pushed messages, one map per row, with the title and content from its
 * pushinfo map, the sender, and the send time cut to minutes. A date header above a row is hidden
 * when the previous row's sendtime starts with this row's minute-level time, so rows sent in the
 * same minute share one header. Click and long-click callbacks receive the position stored in the
 * row's tag at bind time.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.MsgViewHolder> {
  private List<Map<String, Object>> dataList;
  private Context context;
  private RvItemClick.OnRvItemClickListener listener;
  private RvItemClick.OnRvItemLongClickListener longClickListener;

  public MessageHistoryAdapter(Context context, List<Map<String, Object>> beanList) {
    this.context = context;
    dataList = beanList;
  }

  @Override public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
    final MsgViewHolder viewHolder = new MsgViewHolder(view);
    // 点击事件添加
    viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(MessageHistoryAdapter.this, v, (Integer) v.getTag());
        }
      }
    });
    // 长按事件添加
    viewHolder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // The listener is checked at press time; returning false when none is set leaves the long
        // press unhandled.
        if (longClickListener == null) {
          return false;
        }
        longClickListener.onItemLongClick(MessageHistoryAdapter.this, v, (Integer) v.getTag());
        return true;
      }
    });
    return viewHolder;
  }

  @Override public void onBindViewHolder(MsgViewHolder holder, int position) {
    holder.llContent.setTag(position);
    // When present, pushinfo must be a map; rows without it show an empty title and content.
    Map<String, Object> bean = dataList.get(position);
    // pushinfo
    Map<String, Object> pushinfoBean = bean.containsKey("pushinfo") ? (Map<String, Object>) bean.get("pushinfo") : null;
    // sendtime
    String sendtime = bean.containsKey("sendtime") ? String.valueOf(bean.get("sendtime")) : "";
    // Cuts at the last colon, so "12:30:45" becomes "12:30"; a value with no colon is used whole.
    int minuteEnd = sendtime.lastIndexOf(":");
    String sendtimeMinute = minuteEnd >= 0 ? sendtime.substring(0, minuteEnd) : sendtime;
    holder.tvFromtime.setText(sendtimeMinute);
    // title
    holder.tvTitle.setText(pushinfoBean != null && pushinfoBean.containsKey("title") ? String.valueOf(pushinfoBean.get("title")) : "");
    // content
    String content = pushinfoBean != null && pushinfoBean.containsKey("content") ? String.valueOf(pushinfoBean.get("content")) : "";
    holder.tvContent.setText(content);
    // 发送人
    holder.tvFromuser.setText(bean.containsKey("fromusername") ? String.valueOf(bean.get("fromusername")) : "");
    // Empty content hides its view so the row collapses; visibility is set both ways because
    // holders are reused.
    if (TextUtils.isEmpty(content)) {
      holder.tvContent.setVisibility(View.GONE);
    }
    else {
      holder.tvContent.setVisibility(View.VISIBLE);
    }

    String dateStr = DateUtil.getDateStr(sendtime);
    // If sendtime begins with the string DateUtil.getDateStr returns, the header shows only the
    // part of sendtime before its first space.
    if (sendtime.startsWith(dateStr)) {
      dateStr = sendtime.split(" ")[0];
    }
    holder.tvSendtime.setText(dateStr);
    holder.placeholder.setVisibility(View.GONE);
    if (position > 0) {
      String preTime = dataList.get(position - 1).containsKey("sendtime") ? String.valueOf(dataList.get(position - 1).get("sendtime")) : "";
      // Compares the previous row's full sendtime with this row's minute prefix. A previous
      // "12:30:10" and a current "12:30:45" give the prefix "12:30", so this header is hidden. The
      // first row always shows its header.
      if (preTime.startsWith(sendtimeMinute)) {
        holder.tvSendtime.setVisibility(View.GONE);
      }
      else {
        holder.tvSendtime.setVisibility(View.VISIBLE);
      }
    }
    else {
      holder.tvSendtime.setVisibility(View.VISIBLE);
    }
  }

  @Override public int getItemCount() {
    return dataList.size();
  }

  public void setItemclickListener(RvItemClick.OnRvItemClickListener itemclickListener) {
    this.listener = itemclickListener;
  }

  public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  class MsgViewHolder extends RecyclerView.ViewHolder {
    LinearLayout llContent;
    TextView tvSendtime, tvContent, tvTitle, tvFromuser, tvFromtime;
    View placeholder;

    MsgViewHolder(View itemView) {
      super(itemView);
      llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
      tvSendtime = (TextView) itemView.findViewById(R.id.tv_sendtime);
      tvContent = (TextView) itemView.findViewById(R.id.tv_content);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      tvFromuser = (TextView) itemView.findViewById(R.id.tv_fromuser);
      tvFromtime = (TextView) itemView.findViewById(R.id.tv_fromtime);
      placeholder = itemView.findViewById(R.id.placeholder);
    }
  }
}
