package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.ImageUtil;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

/**
 * 通讯录分组（我的分组 / 公共分组）及其成员。
 * 每行带 R.id.tag1（分组位置）、R.id.tag2（成员位置，分组行为 -1），供长按时取位置。
 * 我的分组的成员最后一项为 objectguid 为 "add" 的“添加人员”项。
 */
public class GroupExpandableAdapter extends ChatGroupExpandableAdapter {

    private Context context;
    private boolean isPublic;

    public GroupExpandableAdapter(Context context, List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList, boolean isPublic) {
        super(context, groupList, memberList);
        this.context = context;
        this.isPublic = isPublic;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            convertView.findViewById(R.id.iv_left).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.iv_right).setVisibility(View.GONE);
        }
        // 人数不含“添加人员”项
        int count = 0;
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            if (!"add".equals(getChild(groupPosition, i).get("objectguid"))) {
                count++;
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(getGroup(groupPosition).get("groupname"));
        ((TextView) convertView.findViewById(R.id.tv_tips)).setText(String.valueOf(count));
        ViewHelper.setRotation(convertView.findViewById(R.id.iv_left), isExpanded ? 90 : 0);
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_datetime).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
        Map<String, String> map = getChild(groupPosition, childPosition);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        ImageView ivHead = convertView.findViewById(R.id.iv_head);
        String name = map.get("objectname");
        tvTitle.setText(name == null ? "" : name);
        if (!isPublic && "add".equals(map.get("objectguid"))) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.text_blue));
            ivHead.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            ivHead.setVisibility(View.VISIBLE);
            ImageUtil.showUserHead(ivHead, null, name, CommonInfo.getInstance().getHeadUrl(map.get("photourl")));
        }
        boolean last = childPosition == getChildrenCount(groupPosition) - 1;
        convertView.findViewById(R.id.ll_line).setVisibility(last ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.ll_lastline).setVisibility(last ? View.VISIBLE : View.GONE);
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, childPosition);
        return convertView;
    }
}
