/*
 * Renders a list of conversation rows, each a loosely typed map, into a RecyclerView. It handles
 * two kinds of row: IM chats, whose maps hold an "imtype" key, and other pushed items.
 * onBindViewHolder reads each field from the map with a default and picks a title, content, avatar
 * URL and fallback image. setItemView then applies them as texts, background, unread badge and the
 * pin and do-not-disturb icons. For untitled group-type chats, a messaging plugin is asked for the
 * name asynchronously; the reply is written back into the map and shown only if the holder still
 * displays that same map.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a list owned by the caller and never adds or removes entries, though it may write a
 * fetched title into an entry's map.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MsgViewHolder> {
  private List<Map<String, Object>> dataList;
  private Context context;
  private RvItemClick.OnRvItemClickListener listener;
  private RvItemClick.OnRvItemLongClickListener longClickListener;

  public MessageAdapter(Context context, List<Map<String, Object>> beanList) {
    this.context = context;
    dataList = beanList;
  }

  @Override public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_adapter, parent, false);
    final MsgViewHolder viewHolder = new MsgViewHolder(view);
    // 点击事件添加
    viewHolder.cl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          // The tag is the position stored in onBindViewHolder, so the listener gets the index the
          // row had when it was last bound.
          listener.onItemClick(MessageAdapter.this, v, (Integer) v.getTag());
        }
      }
    });
    // 长按事件添加
    if (longClickListener != null) {
      // This handler is attached only if a listener is already set when the holder is created, so
      // setItemLongclickListener must be called before rows are created for long presses to work.
      viewHolder.cl.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          longClickListener.onItemLongClick(MessageAdapter.this, v, (Integer) v.getTag());
          // Returning true consumes the press, so the normal click does not also fire.
          return true;
        }
      });
    }
    return viewHolder;
  }

  @Override public void onBindViewHolder(final MsgViewHolder holder, int position) {
    holder.cl.setTag(position);
    // line
    if (position == getItemCount() - 1) {
      // The last row shows lastline instead of line; both views are set each time because a
      // recycled holder keeps the visibility left by its previous row.
      holder.line.setVisibility(View.GONE);
      holder.lastline.setVisibility(View.VISIBLE);
    }
    else {
      holder.line.setVisibility(View.VISIBLE);
      holder.lastline.setVisibility(View.GONE);
    }
    Map<String, Object> bean = dataList.get(position);
    // A missing sendtime passes an empty string to DateUtil.getDateStr.
    String sendtime = DateUtil.getDateStr((bean.containsKey("sendtime")) ? bean.get("sendtime").toString() : "");
    int tips = StringUtil.parse2int(bean.get("tips"));
    // istop and isenable are true only when the value parses to exactly 1; isenable stays true
    // when the key is absent.
    boolean istop = (1 == StringUtil.parse2int(bean.get("istop")));
    boolean isenable = true;
    // 是否禁用会话消息
    if (bean.containsKey("isenable")) {
      isenable = (1 == StringUtil.parse2int(bean.get("isenable")));
    }
    int chattype = StringUtil.parse2int(bean.get("chattype"));
    String title = "";
    String content = "";
    String headimgUrl = null;
    int defaultHeadImgResId = 0;
    if (bean.containsKey("imtype")) {// 包含此字段表示为IM数据
      holder.ivHead.setOval(true);// 圆形图片
      holder.ivHead.mutateBackground(true);// 白色带边距背景
      // IM maps must carry chatid, content and icon, because toString is called on them without a
      // key check.
      String chatid = bean.get("chatid").toString();
      title = (bean.containsKey("title")) ? bean.get("title").toString() : "";
      content = bean.get("content").toString();
      headimgUrl = bean.get("icon").toString();
      // icon为空，尝试根据用户id从缓存中获取人员头像地址
      if (TextUtils.isEmpty(headimgUrl) && !TextUtils.isEmpty(chatid)) {
        // An empty icon falls back to a photo URL cached under the chat id; that cached value may
        // itself be null.
        headimgUrl = (String) CommonInfo.getInstance().getPhotoUrlCache().get(chatid);
      }
      // Types 2 and 3 keep any URL found and only set a fallback image, while 5, 6, 7 and 9 clear
      // the URL so their fallback always shows. Any other type keeps the URL with resource id 0 as
      // its default.
      switch (chattype) {
        case 2:
          defaultHeadImgResId = R.mipmap.img_flock_head_bg;
          break;
        case 3:
          defaultHeadImgResId = R.mipmap.img_group_head_bg;
          break;
        case 5:
          defaultHeadImgResId = R.mipmap.img_multi_sent_head_bg;
          headimgUrl = null;
          break;
        case 6:
          defaultHeadImgResId = R.mipmap.img_video_meeting_head_bg;
          headimgUrl = null;
          break;
        case 7:
          defaultHeadImgResId = R.mipmap.img_im_recent_my_pc_icon;
          headimgUrl = null;
          break;
        case 9:
          defaultHeadImgResId = R.mipmap.img_friend_apply_head_bg;
          headimgUrl = null;
          break;
      }
      // Only untitled type 2 and 3 chats fetch a name; once a reply writes the title into the map,
      // later binds of that row skip the request.
      if (TextUtils.isEmpty(title) && (chattype == 2
          || chattype == 3)) {
        requestGroupName(bean, holder);
      }
    }
    else {// IM以外的数据
      holder.ivHead.setOval(false);// 正方形图片
      holder.ivHead.mutateBackground(false);// 无边距背景
      title = bean.containsKey("typename") ? bean.get("typename").toString() : "";
      Object pushInfo = bean.get("pushinfo");
      // When pushinfo is absent or not a map, the URL is empty and the content stays empty.
      if (pushInfo != null && pushInfo instanceof Map) {
        Map<String, Object> pushinfoBean = (Map<String, Object>) pushInfo;
        content = pushinfoBean.containsKey("title") ? pushinfoBean.get("title").toString() : "";
        headimgUrl = (pushinfoBean.containsKey("icon")) ? pushinfoBean.get("icon").toString() : "";
      }
      else {
        headimgUrl = "";
      }
      defaultHeadImgResId = R.mipmap.img_apply_normal;
    }
    setItemView(holder, chattype, title, content, headimgUrl, defaultHeadImgResId, sendtime, tips, istop, isenable);
  }

  private void setItemView(MsgViewHolder holder, int chattype, String title, String content, String headimgUrl,
      int defaultHeadImgResId, String sendtime, int tips, boolean istop, boolean isenable) {
    holder.tvTitle.setText(title);
    holder.tvDatetime.setText(sendtime);
    // 会话内容处理
    if (content.startsWith("<font") && content.endsWith("</font>")) {
      holder.tvContent.setText(Html.fromHtml(content));
    }
    else {
      holder.tvContent.setText(content);
    }
    if (isenable) {// 开启会话消息
      holder.cl.setBackgroundResource(R.drawable.frm_click_listitem_bg);// 白色背景
    }
    else {// 禁用会话消息
      holder.cl.setBackgroundResource(R.drawable.frm_click_listitem_grey_bg);
    }
    // The do-not-disturb icon shows only on a disabled row with no unread count. For example,
    // isenable false with tips 0 shows it, while tips 3 hides it and shows the badge instead.
    if (isenable || tips > 0) {// 开启会话消息 或 有未读消息
      holder.ivNoDisturb.setVisibility(View.GONE);
    }
    else {// 禁用会话消息 且 无未读消息
      holder.ivNoDisturb.setVisibility(View.VISIBLE);
    }
    // A tips value of 0 or less hides the badge, 1 to 99 show the number, and 150 shows "99+". The
    // badge turns grey when the row is disabled.
    if (tips < 1) {
      holder.tvTips.setVisibility(View.GONE);
    }
    else {
      if (tips > 99) {
        holder.tvTips.setText("99+");// tip超过99，用99+显示
      }
      else {
        holder.tvTips.setText(String.valueOf(tips));
      }
      if (isenable) {// 开启会话消息
        holder.tvTips.setDefaultBackgroundColor();// 默认背景颜色
      }
      else {// 禁用会话消息
        holder.tvTips.setGreyBackgroundColor();
      }
      holder.tvTips.setVisibility(View.VISIBLE);
    }
    // 置头图片处理
    if (istop) {
      holder.ivOverhead.setVisibility(View.VISIBLE);
    }
    else {
      holder.ivOverhead.setVisibility(View.GONE);
    }
    // 消息图标处理
    if (chattype == 1) {
      // Type 1 rows pass the title as well as the URL to ImageUtil.showUserHead; other types hide
      // tvHead and load the URL into ivHead with the chosen fallback.
      ImageUtil.showUserHead(holder.ivHead, holder.tvHead, title, headimgUrl);
    }
    else {
      holder.tvHead.setVisibility(View.GONE);
      // 加载头像
      ImageLoader.getInstance()
              .displayImage(headimgUrl, holder.ivHead, AppUtil.getImageLoaderOptions(defaultHeadImgResId));
    }
  }

  @Override public int getItemCount() {
    return dataList.size();
  }

  /**
   * The async name callback relies on this because a holder may be recycled before the reply
   * arrives. It compares, by identity, the map at the holder's current adapter position with the
   * map the request was made for. If the holder moved from row 4 to row 10, dataList.get(10) is
   * another map, so the text is left alone.
   */
  private boolean isBoundTo(MsgViewHolder holder, Map<String, Object> bean) {
    int pos = holder.getAdapterPosition();
    return pos != RecyclerView.NO_POSITION && pos < dataList.size() && dataList.get(pos) == bean;
  }

  /**
   * The listener is read at click time, so it can be set or replaced at any point.
   */
  public void setItemclickListener(RvItemClick.OnRvItemClickListener itemclickListener) {
    this.listener = itemclickListener;
  }

  public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  /**
   * Looks up the row's subviews once per holder so that binding does no view searches.
   */
  class MsgViewHolder extends RecyclerView.ViewHolder {
    LinearLayout line, lastline;
    ConstraintLayout cl;
    RoundedImageView ivHead;
    TextView tvHead;
    ImageView ivOverhead;
    TextView tvTitle, tvContent, tvDatetime;
    BadgeView tvTips;
    ImageView ivNoDisturb;// 免打扰控件

    MsgViewHolder(View itemView) {
      super(itemView);
      line = (LinearLayout) itemView.findViewById(R.id.ll_line);
      lastline = (LinearLayout) itemView.findViewById(R.id.ll_lastline);
      cl = (ConstraintLayout) itemView.findViewById(R.id.lay_root);
      ivHead = (RoundedImageView) itemView.findViewById(R.id.iv_head);
      tvHead = (TextView) itemView.findViewById(R.id.tv_head);
      ivOverhead = (ImageView) itemView.findViewById(R.id.iv_overhead);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      tvContent = (TextView) itemView.findViewById(R.id.tv_content);
      tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
      tvTips = (BadgeView) itemView.findViewById(R.id.tv_tips);
      ivNoDisturb = (ImageView) itemView.findViewById(R.id.iv_nodisturb);
    }
  }

  /**
   * Prefers the fastmsg plugin over qim and does nothing if neither is enabled. Type 2 calls
   * getGroupInfo by groupid and type 3 calls getRoomInfo by roomid, both through the plugin's
   * serverOperation.
   */
  private void requestGroupName(final Map<String, Object> bean, final MsgViewHolder holder) {
    final int chattype = StringUtil.parse2int(bean.get("chattype"));
    final String chatid = bean.get("chatid").toString();
    // 查询群组
    String fastmsgName = null;
    if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
      fastmsgName = "fastmsg";
    }
    else if (CommonInfo.getInstance().pluginEnable("qim")) {
      fastmsgName = "qim";
    }

    if (fastmsgName != null) {
      Map<String, String> params = new HashMap<>();
      if (chattype == 2) {
        params.put("method", "getGroupInfo");
        params.put("groupid", chatid);
      }
      else if (chattype == 3) {
        params.put("method", "getRoomInfo");
        params.put("roomid", chatid);
      }
      PluginRouter.getInstance()
              .route(context, fastmsgName, "provider", "serverOperation", params, new SimpleCallBack<JsonObject>() {
                @Override public void onResponse(JsonObject jsonObject) {
                  if (jsonObject != null) {
                    if (chattype == 2) {
                      if (jsonObject.has("groupname")) {
                        if (isBoundTo(holder, bean)) {
                          holder.tvTitle.setText(jsonObject.get("groupname").getAsString());
                        }
                        // The name is stored in the map even when the holder now shows another
                        // row, so the next bind of this map displays it.
                        bean.put("title", jsonObject.get("groupname").getAsString());
                      }
                    }
                    else if (jsonObject.has("roomname")) {
                      if (isBoundTo(holder, bean)) {
                        holder.tvTitle.setText(jsonObject.get("roomname").getAsString());
                      }
                      bean.put("title", jsonObject.get("roomname").getAsString());
                    }
                  }
                }

                // Failures are ignored: the title stays empty and the next bind of this row asks
                // again.
                @Override
                public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {

                }
              });
    }
  }
}
