package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * 部门与人员列表（组织架构、最近联系人、人员搜索结果）。
 * 含 userguid 的项为人员（类型 1），其余为部门（类型 0）。
 */
public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_OU = 0;
    public static final int TYPE_USER = 1;

    protected Context context;
    protected List<Map<String, String>> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    /**
     * 搜索关键字，在姓名中高亮
     */
    private String keyword;

    public OuAndUserAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemClickListener(RvItemClick.OnRvItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemLongClickListener(RvItemClick.OnRvItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Map<String, String> getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).containsKey("userguid") ? TYPE_USER : TYPE_OU;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_USER) {
            holder = new UserHolder(LayoutInflater.from(context).inflate(R.layout.wpl_user_adapter, parent, false));
        } else {
            holder = new OuHolder(LayoutInflater.from(context).inflate(R.layout.wpl_ou_adapter, parent, false));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(OuAndUserAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    longClickListener.onItemLongClick(OuAndUserAdapter.this, v, holder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> map = dataList.get(position);
        if (holder instanceof UserHolder) {
            bindUser((UserHolder) holder, map);
        } else {
            bindOu((OuHolder) holder, map);
        }
    }

    protected void bindUser(UserHolder holder, Map<String, String> map) {
        String name = map.get("displayname");
        holder.tvName.setText(highlight(name));
        String ouname = map.get("ouname");
        String title = map.get("title");
        // 部门-职务，缺一则只显示另一项
        String info = TextUtils.isEmpty(ouname) ? title : (TextUtils.isEmpty(title) ? ouname : ouname + "-" + title);
        holder.tvTitle.setText(info == null ? "" : info);
        holder.tvTitle.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        ImageUtil.showUserHead(holder.ivHead, holder.tvHead, name, CommonInfo.getInstance().getHeadUrl(map.get("photourl")));
    }

    protected void bindOu(OuHolder holder, Map<String, String> map) {
        holder.tvName.setText(map.get("ouname"));
        String count = map.get("usercount");
        holder.tvCount.setText(TextUtils.isEmpty(count) ? "" : count);
    }

    private CharSequence highlight(String name) {
        if (name == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword) || !name.contains(keyword)) {
            return name;
        }
        SpannableString span = new SpannableString(name);
        int start = name.indexOf(keyword);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue)), start,
                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public CheckBox cb;
        public ImageView ivHead;
        public TextView tvHead;
        public TextView tvName;
        public TextView tvTitle;
        public ImageView ivDelete;

        public UserHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvHead = itemView.findViewById(R.id.tv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public static class OuHolder extends RecyclerView.ViewHolder {
        public CheckBox cb;
        public TextView tvName;
        public TextView tvCount;

        public OuHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
