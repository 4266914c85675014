/*
 * Routes message requests from the plugin layer to the push REST API and keeps the local message
 * store in step with the server's answers. invoke reads every possible parameter and dispatches on
 * "method". Most operations send one Retrofit call through SimpleRequest with the caller's
 * callback. The latest list, delete by type, top flag, no-disturb and enable-and-top instead wrap
 * the callback, so the local store changes only after the server succeeds. The latest list is also
 * post-processed in an FrmAsynTask, and push registration starts or stops the MQTT service.
 */
package com.quaralia.message.plugin;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.db.MessageDbUtil;
import com.quaralia.message.model.MessageModel;
import com.quaralia.message.restapi.MessagePushApiCall;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 
 * 存在服务端数据操作类: 1.获取最新的消息 2.清空某一类的消息 3.将某一类消息置顶、取消置顶 4.从服务端获取置顶和消息免打扰状态 5.设置消息已读状态
 */
public class ServerOperationAction extends PluginAction {

    public static final String GetLastMsg = "getLastMsg";
    public static final String DeleteMsgByTypeId = "deleteMsgByTypeId";
    public static final String SetMsgTop = "setMsgTop";
    public static final String GetStatus = "getStatus";
    public static final String GetHistoryMsg = "getHistoryMsg";
    public static final String GetEnableAndTop = "getEnableAndTop";
    public static final String SetMsgNoDisturb = "setMsgNoDisturb";
    public static final String DeleteMsgByMsgGuid = "deleteMsgByMsgGuid";
    public static final String RegisterMqttPush = "registerMqttPush";
    public static final String UnRegisterMqttPush = "unRegisterMqttPush";
    public static final String GetAllMsgType = "getAllMsgType";
    public static final String GetHistoryMsgByStatus = "getHistoryMsgByStatus";
    public static final String SetStatusByMessageguid = "setStatusByMessageguid";
    public static final String SetStatusByTypeid = "setStatusByTypeid";

    /**
     * Request for the latest list, kept across getLastMsg calls so that it can be reused.
     */
    private Call<ResponseBody> getLastMsgCall;
    /**
     * Created on the first successful latest-list response and reused for later ones.
     */
    private FrmAsynTask getLastMsgTask;
    private Call<ResponseBody> deleteMsgByTypeIdCall;

    @Override
    public void invoke(Context context, Map<String, String> requestData, SimpleCallBack<JsonObject> callBack) {
        // All parameters are read up front. Each operation uses only the ones it needs and checks
        // them itself, so a missing entry is just null here.
        if (checkNotNull(requestData, callBack)) {
            String method = requestData.get("method");
            String typeid = requestData.get("typeid");
            String messageGuid = requestData.get("messageguid");
            String istop = requestData.get("istop");
            String currentpageindex = requestData.get("currentpageindex");
            String pagesize = requestData.get("pagesize");
            String isEnable = requestData.get("isnodisturb");
            String status = requestData.get("status");
            // The names up to GetAllMsgType match without regard to case. The last three use
            // equals, so their case must be exact. A method matching none ends in dataError.
            if (GetLastMsg.equalsIgnoreCase(method)) {
                getLastMsg(context, callBack);
            }
            else if (DeleteMsgByTypeId.equalsIgnoreCase(method)) {
                deleteMsgByTypeId(context, typeid, callBack);
            }
            else if (SetMsgTop.equalsIgnoreCase(method)) {
                setIsTop(context, typeid, istop, callBack);
            }
            else if (GetStatus.equalsIgnoreCase(method)) {
                getStatus(context, messageGuid, callBack);
            }
            else if (GetHistoryMsg.equalsIgnoreCase(method)) {
                getHistoryMsg(context, typeid, currentpageindex, pagesize, callBack);
            }
            else if (GetEnableAndTop.equalsIgnoreCase(method)) {
                getEnableAndTop(context, typeid, callBack);
            }
            else if (SetMsgNoDisturb.equalsIgnoreCase(method)) {
                setMsgNoDisturb(context, typeid, isEnable, callBack);
            }
            else if (DeleteMsgByMsgGuid.equalsIgnoreCase(method)) {
                deleteMsgByMsgGuid(context, messageGuid, callBack);
            }
            else if (RegisterMqttPush.equalsIgnoreCase(method)) {
                // The push service start and stop calls answer the caller with null right away,
                // without waiting for the service.
                // 登录后重新读取推送配置，切换用户后按新用户的 userguid 订阅
                MessageModel.getInstance().initConfig();
                // Clearing the cache makes getMqttConfig rebuild the client id and topic from the
                // new userguid; without this the previous user's cached MqttConfig would be
                // returned.
                MessageModel.getInstance().setMqttConfig(null);
                MessageMqttService.startMqttService(context);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }
            else if (UnRegisterMqttPush.equalsIgnoreCase(method)) {
                // Only stops the service; the cached MqttConfig stays until the next registration
                // clears it.
                MessageMqttService.stopMqttService(context);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }
            else if (GetAllMsgType.equalsIgnoreCase(method)) {
                getAllMsgType(context, callBack);
            }
            else if (GetHistoryMsgByStatus.equals(method)) {
                getHistoryMsgByStatus(context, typeid, currentpageindex, pagesize, status, callBack);
            }
            else if (SetStatusByMessageguid.equals(method)) {
                setStatusByMessageguid(context, messageGuid, status, callBack);
            }
            else if (SetStatusByTypeid.equals(method)) {
                setStatusByTypeid(context, typeid, status, callBack);
            }
            else {
                dataError(callBack);
            }
        }
    }

    /**
     * 获取消息首页列表
     * 
     * @param context
     * @param callBack
     */
    private void getLastMsg(final Context context, final SimpleCallBack<JsonObject> callBack) {
        // The first call creates the request. Later calls clone the executed one, because Retrofit
        // will not execute the same Call twice.
        if (getLastMsgCall == null) {
            getLastMsgCall = MessagePushApiCall.getLastMsg();
        }
        else if (getLastMsgCall.isExecuted()) {
            getLastMsgCall = getLastMsgCall.clone();
        }
        if (checkNotNull(getLastMsgCall, callBack)) {
            SimpleRequest request = new SimpleRequest(context, getLastMsgCall, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(final JsonObject obj) {

                    // Handed to a reused FrmAsynTask, whose Callable reads and writes the local
                    // database for each item.
                    if (getLastMsgTask == null)
                        getLastMsgTask = new FrmAsynTask();
                    getLastMsgTask.start(new Callable<JsonObject>() {
                        @Override
                        public JsonObject call() throws Exception {
                            if (obj != null) {
                                List<MessageBean> list = new ArrayList<>();
                                if (obj.has("infolist") && obj.get("infolist").isJsonArray()) {
                                    for (JsonElement item : obj.getAsJsonArray("infolist")) {
                                        Gson gson = new Gson();
                                        MessageBean temp = gson.fromJson(item, MessageBean.class);
                                        // When the server omits isenable for a type, the stored
                                        // value is kept, so an earlier no-disturb setting survives
                                        // the rewrite. Example: an item with typeid "7" and no
                                        // isenable, against a stored record with isenable 1, is
                                        // saved with isenable 1.
                                        if (!item.getAsJsonObject().has("isenable")) {
                                            MessageBean dbInfo = MessageDbUtil.getMessageInfo(temp.typeid);
                                            if (dbInfo != null)
                                                temp.isenable = dbInfo.isenable;
                                        }
                                        list.add(temp);
                                    }
                                }
                                // The whole merged list is written locally and then serialized
                                // again under "infolist", so the caller sees the merged isenable
                                // values, not the raw response.
                                MessageDbUtil.updateMessage(list);
                                JsonObject json = new JsonObject();
                                json.add("infolist", new Gson().toJsonTree(list));
                                return json;
                            }
                            // A null response yields null, which the checkNotNull in onSuccess
                            // then meets.
                            return obj;
                        }

                    }, new AsyncCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject object) {
                            if (checkNotNull(object, callBack)) {
                                if (callBack != null)
                                    callBack.onResponse(object);
                            }
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            // Any exception while parsing or storing is reported through
                            // dataError, not with the server's failure code.
                            dataError(callBack);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String errorMsg, JsonObject response) {
                    // Network or server failures pass through with their original code and
                    // message, and nothing is stored locally.
                    if (callBack != null) {
                        callBack.onFailure(code, errorMsg, response);
                    }
                }
            });
            request.call();
        }
    }


    /**
     * 删除某一类消息
     * 
     * @param context
     * @param typeId
     * @param callBack
     */
    private void deleteMsgByTypeId(Context context, final String typeId, final SimpleCallBack<JsonObject> callBack) {
        if (checkNotNull(typeId, callBack)) {
            Call<ResponseBody> call = MessagePushApiCall.deleteMsgByTypeId(typeId);
            if (checkNotNull(call, callBack)) {
                SimpleRequest request = new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // Local rows for the type are deleted only after the server confirms, so a
                        // failed request leaves the local list as it was.
                        MessageDbUtil.deleteMessageByType(typeId);
                        if (callBack != null)
                            callBack.onResponse(object);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject response) {
                        if (callBack != null)
                            callBack.onFailure(code, errorMsg, response);
                    }
                });
                request.call();
            }
        }
    }

    /**
     * 将某一类消息置顶、取消置顶
     * 
     * @param context
     * @param typeId
     * @param istop
     * @param callBack
     */
    private void setIsTop(Context context, final String typeId, final String istop,
            final SimpleCallBack<JsonObject> callBack) {
        // Both the type and the top flag are required; the flag string is sent and stored
        // unchanged.
        if (checkNotNull(typeId, callBack) && checkNotNull(istop, callBack)) {
            Call<ResponseBody> call = MessagePushApiCall.setIsTop(typeId, istop);
            if (checkNotNull(call, callBack)) {
                SimpleRequest request = new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // Same order as deletion: the local top flag follows the server only on
                        // success.
                        MessageDbUtil.setTopMessage(typeId, istop);
                        if (callBack != null)
                            callBack.onResponse(object);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject response) {
                        if (callBack != null)
                            callBack.onFailure(code, errorMsg, response);
                    }
                });
                request.call();
            }
        }
    }

    /**
     * 获取某条消息的状态
     * 
     * @param context
     * @param messageGuid
     * @param back
     */
    private void getStatus(Context context, String messageGuid, SimpleCallBack<JsonObject> back) {
        if (checkNotNull(messageGuid, back)) {
            Call<ResponseBody> call = MessagePushApiCall.getStatus(messageGuid);
            if (checkNotNull(call, back)) {
                // The caller's callback goes straight to SimpleRequest, so the server response
                // reaches it with no local storage.
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }

    /**
     * 获取某一类历史消息
     * 
     * @param context
     * @param typeId
     * @param currentPageIndex
     * @param pageSize
     * @param back
     */
    private void getHistoryMsg(Context context, String typeId, String currentPageIndex, String pageSize,
            SimpleCallBack<JsonObject> back) {
        // Page values arrive as strings. parse2int gets 0 as its fallback, and the check below
        // rejects anything under 1. Example: pagesize "20" with currentpageindex "0" gives
        // pageIndex 0 and a data error, and no request is sent.
        if (checkNotNull(typeId, back) && checkNotNull(currentPageIndex, back) && checkNotNull(pageSize, back)) {
            int size = StringUtil.parse2int(pageSize, 0);
            int pageIndex = StringUtil.parse2int(currentPageIndex, 0);
            if (pageIndex < 1 || size < 1) {
                dataError(back);
                return;
            }
            Call<ResponseBody> call = MessagePushApiCall.getHistoryMsg(typeId, pageIndex, size);
            if (checkNotNull(call, back)) {
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }

    /**
     * 从服务端获取免打扰和是否置顶的状态
     * 
     * @param context
     * @param typeId
     * @param callBack
     */
    private void getEnableAndTop(Context context, final String typeId, final SimpleCallBack<JsonObject> callBack) {
        if (checkNotNull(typeId, callBack)) {
            Call<ResponseBody> call = MessagePushApiCall.getEnable(typeId);
            if (checkNotNull(call, callBack)) {
                SimpleRequest request = new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // Only the "info" object goes back to the caller, and it is null when the
                        // response has no such object.
                        JsonObject info = object.has("info") && object.get("info").isJsonObject()
                                ? object.getAsJsonObject("info") : null;
                        MessageBean bean = new MessageBean();
                        // The local record changes only when both flags are present; a partial
                        // answer is still returned but stores nothing.
                        if (info != null && info.has("istop") && info.has("isenable")) {
                            // Both flags are read as integers and kept in a MessageBean only to
                            // pass them to setTopSilenceMessage.
                            bean.istop = info.get("istop").getAsInt();
                            bean.isenable = info.get("isenable").getAsInt();
                            MessageDbUtil.setTopSilenceMessage(typeId, bean.istop, bean.isenable);
                        }
                        if (callBack != null)
                            callBack.onResponse(info);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject response) {
                        if (callBack != null)
                            callBack.onFailure(code, errorMsg, response);
                    }
                });
                request.call();
            }
        }
    }

    /**
     * 设置消息免打扰状态
     * 
     * @param context
     * @param typeId
     * @param isEnable
     * @param callBack
     */
    private void setMsgNoDisturb(Context context, final String typeId, final String isEnable,
            final SimpleCallBack<JsonObject> callBack) {
        // Only typeId is required. isEnable is passed to the server and the local store as
        // given.
        if (checkNotNull(typeId, callBack)) {
            Call<ResponseBody> call = MessagePushApiCall.setEnable(typeId, isEnable);
            if (checkNotNull(call, callBack)) {
                SimpleRequest request = new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // The local no-disturb flag changes only after the server call succeeds.
                        MessageDbUtil.setSilenceMessage(typeId, isEnable);
                        if (callBack != null)
                            callBack.onResponse(object);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject response) {
                        if (callBack != null)
                            callBack.onFailure(code, errorMsg, response);
                    }
                });
                request.call();
            }
        }
    }

    /**
     * 删除某条消息
     * 
     * @param context
     * @param messageGuid
     * @param back
     */
    private void deleteMsgByMsgGuid(Context context, String messageGuid, SimpleCallBack<JsonObject> back) {
        if (checkNotNull(messageGuid, back)) {
            // The single guid is wrapped in a one-element array. Unlike deletion by type, no local
            // record is removed here.
            Call<ResponseBody> call = MessagePushApiCall.delete(new String[] {messageGuid});
            if (checkNotNull(call, back)) {
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }

    /**
     * 获取所有消息类型列表
     * 
     * @param context
     * @param back
     */
    private void getAllMsgType(Context context, SimpleCallBack<JsonObject> back) {
        // Takes no parameters, so only the created call is checked before sending.
        Call<ResponseBody> call = MessagePushApiCall.getAllMsgType();
        if (checkNotNull(call, back)) {
            SimpleRequest request = new SimpleRequest(context, call, back);
            request.call();
        }
    }

    /**
     * 按状态获取某一类历史消息
     * 
     * @param context
     * @param typeId
     * @param currentPageIndex
     * @param pageSize
     * @param status
     * @param back
     */
    private void getHistoryMsgByStatus(Context context, String typeId, String currentPageIndex, String pageSize,
            String status, SimpleCallBack<JsonObject> back) {
        if (checkNotNull(typeId, back) && checkNotNull(currentPageIndex, back) && checkNotNull(pageSize, back)) {
            int size = StringUtil.parse2int(pageSize, 0);
            int pageIndex = StringUtil.parse2int(currentPageIndex, 0);
            // Status goes through parse2int with 1 as its fallback value and is not range-checked;
            // only page index and size must be at least 1.
            int statusInt = StringUtil.parse2int(status, 1);
            if (pageIndex < 1 || size < 1) {
                dataError(back);
                return;
            }
            Call<ResponseBody> call = MessagePushApiCall.getMsgByType(typeId, pageIndex, size, statusInt);
            if (checkNotNull(call, back)) {
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }

    /**
     * 根据messageguid设置消息状态
     * 
     * @param context
     * @param messageguid
     * @param status
     * @param back
     */
    private void setStatusByMessageguid(Context context, String messageguid, String status,
            SimpleCallBack<JsonObject> back) {
        if (checkNotNull(messageguid, back)) {
            // Status is parsed as in getHistoryMsgByStatus, with 1 as the fallback; only the guid
            // is required.
            Call<ResponseBody> call = MessagePushApiCall.ignore(messageguid, StringUtil.parse2int(status, 1));
            if (checkNotNull(call, back)) {
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }

    /**
     * 根据typeid设置消息状态
     * 
     * @param context
     * @param typeid
     * @param status
     * @param back
     */
    private void setStatusByTypeid(Context context, String typeid, String status, SimpleCallBack<JsonObject> back) {
        if (checkNotNull(typeid, back)) {
            // Counterpart of setStatusByMessageguid for a whole type: the same status parsing,
            // with typeid as the only required value.
            Call<ResponseBody> call = MessagePushApiCall.ignoreAll(typeid, StringUtil.parse2int(status, 1));
            if (checkNotNull(call, back)) {
                SimpleRequest request = new SimpleRequest(context, call, back);
                request.call();
            }
        }
    }


}
