/*
 * Builds the request bodies for the message-push endpoints and hands back Retrofit Calls that have
 * not been executed yet. Each static method gets an IMessagePushApi from
 * OkHttpUtil.getApiWithToken, using the base URL from MessageModel's message config, and returns
 * null when no API is produced. Otherwise it packs its arguments into a Gson JsonObject and passes
 * that object's string form as the "params" field. Most methods also add the configured channelid.
 * Callers must check for null and then enqueue or execute the Call themselves.
 */
package com.quaralia.message.restapi;

import android.text.TextUtils;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.message.model.MessageModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MessagePushApiCall {
    public MessagePushApiCall() {
    }

    /**
     * Reads messageresturl from the shared message config and appends a trailing slash when one is
     * missing, so relative endpoint paths resolve under the base rather than replacing its last
     * segment. For example, a base ending in ".../rest" becomes ".../rest/". An empty or null
     * value is returned unchanged.
     */
    private static String getMessagePushUrl() {
        String url = MessageModel.getInstance().getMessageConfig().messageresturl;
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * 消息推送 - 查询最后一条消息.
     */
    public static Call<ResponseBody> getLastMsg() {
        // The base URL is read again on every call, so a changed messageresturl is used by the
        // next request.
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        // A null return means no request was built; callers must not enqueue it.
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        return api.getLastMsg(object.toString());
    }

    /**
     * 获得历史消息.
     */
    public static Call<ResponseBody> getHistoryMsg(String typeid, int currentpageindex, int pagesize) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeid);
        object.addProperty("currentpageindex", currentpageindex);
        object.addProperty("pagesize", pagesize);
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        return api.getHistoryMsg(object.toString());
    }

    /**
     * 消息设置置顶.
     */
    public static Call<ResponseBody> setIsTop(String typeguid, String istop) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        // The typeguid argument is sent under the key "typeid", the same key the other methods
        // use.
        object.addProperty("typeid", typeguid);
        // istop is added as a JSON string value, not as a number or boolean.
        object.addProperty("istop", istop);
        return api.setIsTop(object.toString());
    }

    /**
     * 单条消息已读设置.
     */
    public static Call<ResponseBody> ignore(String messageguid, int status) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("messageguid", messageguid);
        // Unlike istop, status is sent as a JSON number.
        object.addProperty("status", status);
        return api.ignore(object.toString());
    }

    /**
     * 消息删除.
     */
    public static Call<ResponseBody> delete(String[] messageguids) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonArray jsonArray = new JsonArray();
        // A null array throws NullPointerException here, before any request is built. An empty
        // array sends "messageguids": [].
        for (String messageguid : messageguids) {
            jsonArray.add(messageguid);
        }
        JsonObject object = new JsonObject();
        // The guids go inside an object under "messageguids" and are not sent as a bare array.
        object.add("messageguids", jsonArray);
        return api.delete(object.toString());
    }

    /**
     * 设置消息是否免打扰.
     */
    public static Call<ResponseBody> setEnable(String typeguid, String isenable) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeguid);
        // isenable is sent as a string. channelid is added as in getEnable, so setting and
        // querying the flag use the same channel.
        object.addProperty("isenable", isenable);
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        return api.setEnable(object.toString());
    }

    /**
     * 消息是否免打扰查询.
     */
    public static Call<ResponseBody> getEnable(String typeguid) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeguid);
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        return api.getEnable(object.toString());
    }

    /**
     * 删除某个类型下的所有消息.
     */
    public static Call<ResponseBody> deleteMsgByTypeId(String typeid) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeid);
        // Only typeid is sent; this body carries no channelid.
        return api.deleteMsgByTypeId(object.toString());
    }

    public static Call<ResponseBody> getStatus(String messageguid) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("messageguid", messageguid);
        return api.getStatus(object.toString());
    }

    public static Call<ResponseBody> getAllMsgType() {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        return api.getAllMsgType(object.toString());
    }

    /**
     * Sends the same paging fields as getHistoryMsg, plus a numeric status filter.
     */
    public static Call<ResponseBody> getMsgByType(String typeId, int currentPageIndex, int pageSize, int status) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        object.addProperty("currentpageindex", currentPageIndex);
        object.addProperty("pagesize", pageSize);
        object.addProperty("channelid", MessageModel.getInstance().getMessageConfig().channelid);
        object.addProperty("status", status);
        return api.getMsgByType(object.toString());
    }

    /**
     * The body holds only typeid and status and carries no channelid.
     */
    public static Call<ResponseBody> ignoreAll(String typeid, int status) {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeid);
        object.addProperty("status", status);
        return api.ignoreAll(object.toString());
    }
}
