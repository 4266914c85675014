/*
 * Expandable list adapter for group chats, where groupList holds the headers and memberList.get(i)
 * holds the child rows of header i, so the two lists are indexed in parallel. Header rows show the
 * title, the child count and an arrow that turns with expansion. Child rows show a name, an
 * introduction and an avatar. Group position 1 is treated apart: its rows read the "roomname" key
 * and use the group-head placeholder, while every other group reads "groupname" and uses the
 * flock-head placeholder. Views are recycled through holders stored as the row view's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.application.AppUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 群组列表
 */

public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each map holds a header; only its "title" key is read.
     */
    private List<Map<String, String>> groupList;
    /**
     * Must have an entry for every index of groupList, since children are looked up by group
     * position.
     */
    private List<List<Map<String, String>>> memberList;


    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList) {
        this.context = context;
        this.groupList = groupList;
        this.memberList = memberList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null memberList reports zero children for every group; otherwise the list at index i
        // must exist.
        return memberList == null ? 0 : memberList.get(i).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // Returns null for every position when memberList is null.
        return memberList == null ? null : memberList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, viewGroup, false);
            groupViewHolder = new GroupViewHolder(convertView);
            // Arrow and right-icon visibility are the same for every header, so they are set once
            // when the row is inflated, not on each bind.
            groupViewHolder.ivArrow.setVisibility(View.VISIBLE);
            groupViewHolder.ivRight.setVisibility(View.GONE);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The tip shows the child count; a group with 3 members shows "3".
        groupViewHolder.tvTip.setText(memberList.get(groupPosition).size() + "");
        groupViewHolder.text.setText(groupList.get(groupPosition).get("title"));
        // An expanded group (b true) turns the arrow 90 degrees; a collapsed one resets it to 0,
        // since recycled rows keep the last rotation.
        ViewHelper.setRotation(groupViewHolder.ivArrow, b ? 90 : 0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, viewGroup, false);
            holder = new MemberViewHolder(convertView);
            // Date and tip views are never used for member rows, so they are hidden once at
            // inflation.
            holder.tvDatetime.setVisibility(View.GONE);
            holder.tvTip.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        Map<String, String> map = getChild(groupPosition, childPosition);

        // A missing key falls back to an empty title rather than null.
        String title = map.get(groupPosition == 1 ? "roomname" : "groupname");

        if (title == null) {
            title = "";
        }

        String introduction = map.get("introduction");
        if (introduction == null) {
            introduction = "";
        }

        String photourl = map.get("photourl");

        holder.tvTitle.setText(title);
        holder.tvContent.setText(introduction);

        ConstraintLayout.LayoutParams layoutParams;
        layoutParams = (ConstraintLayout.LayoutParams) holder.tvTitle.getLayoutParams();

        // With no introduction the content line is hidden and the title is centred (bias 0.5);
        // otherwise bias 0 pins the title to the top above the content. Both branches set the bias
        // because recycled rows keep the previous one.
        if (TextUtils.isEmpty(introduction)) {
            holder.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0;
        }
        holder.tvTitle.setLayoutParams(layoutParams);

        // Title colour is reset on every bind, so a recycled row shows black.
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
        int drawableID;
        if (groupPosition == 1) {
            drawableID = R.mipmap.img_group_head_bg;
        } else {
            drawableID = R.mipmap.img_flock_head_bg;
        }
        // An empty or null photo URL shows the placeholder at once; otherwise the loader gets the
        // same drawable as its placeholder options.
        if (TextUtils.isEmpty(photourl)) {
            holder.ivHead.setImageResource(drawableID);
        } else {
            ImageLoader.getInstance().displayImage(photourl, holder.ivHead, AppUtil.getImageLoaderOptions(drawableID));
        }

        // Only the last child of a group swaps the divider for lastline; with 4 children, child 3
        // is the last.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.GONE);
            holder.lastline.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.lastline.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header-row views found in wpl_text_simple_adapter.
     */
    class GroupViewHolder {
        TextView text;
        ImageView ivArrow;
        ImageView ivRight;
        TextView tvTip;

        GroupViewHolder(View view) {
            text = view.findViewById(R.id.tv_text);
            ivArrow = view.findViewById(R.id.iv_left);
            ivRight = view.findViewById(R.id.iv_right);
            tvTip = view.findViewById(R.id.tv_tips);
        }

    }

    /**
     * Caches the member-row views found in wpl_text_photo_adapter.
     */
    class MemberViewHolder {
        LinearLayout line;
        LinearLayout lastline;
        ConstraintLayout cl;
        RoundedImageView ivHead;
        ImageView ivOverhead;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDatetime;
        TextView tvTip;

        MemberViewHolder(View view) {
            line = view.findViewById(R.id.ll_line);
            lastline = view.findViewById(R.id.ll_lastline);
            cl = view.findViewById(R.id.lay_root);
            ivHead = view.findViewById(R.id.iv_head);
            ivOverhead = view.findViewById(R.id.iv_overhead);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            tvDatetime = view.findViewById(R.id.tv_datetime);
            tvTip = view.findViewById(R.id.tv_tips);
        }
    }
}
