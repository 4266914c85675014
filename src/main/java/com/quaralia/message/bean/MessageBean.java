package com.quaralia.message.bean;

import android.content.ContentValues;

import com.google.gson.Gson;

/**
 * 消息中心每类消息的最新一条（Frame_Message 的一行）
 */
public class MessageBean {
    public String messageguid;// 消息guid
    public String typeid;// 消息类型id
    public String typename;// 消息类型名称
    public String moduleguid;// 消息服务id
    public PushInfoBean pushinfo;// 推送内容
    public String sendtime;// 发送时间
    public String fromusername;// 服务名称
    public int istop;// 是否置顶 1置顶
    public int tips;// 角标数字
    public int isenable = 1;// 是否接收通知 1接收 0免打扰

    /**
     * 写入 Frame_Message 的字段
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("MessageId", messageguid);
        cv.put("TypeId", typeid);
        cv.put("TypeName", typename);
        cv.put("ModuleId", moduleguid);
        cv.put("PushInfo", pushinfo == null ? "" : new Gson().toJson(pushinfo));
        cv.put("Sendtime", sendtime);
        cv.put("FromUsername", fromusername);
        cv.put("IsTop", String.valueOf(istop));
        cv.put("Tips", String.valueOf(tips));
        cv.put("IsNotify", String.valueOf(isenable));
        return cv;
    }
}
