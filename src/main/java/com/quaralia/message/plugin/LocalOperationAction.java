/*
 * Answers local message-store requests from the plugin layer. invoke picks the operation from the
 * "method" entry and runs it through an FrmAsynTask: the latest message for each type, the stored
 * record for one typeid, or closing the database helper. Results reach the caller's callback as a
 * JsonObject, and a thrown exception becomes a failure with code -1.
 */
package com.quaralia.message.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.db.MessageDbOpenHelper;
import com.quaralia.message.db.MessageDbUtil;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 
 * 本地数据库操作类 1.获取每类最新的消息 2.获取某一类的消息记录 3.关闭数据库连接
 */
public class LocalOperationAction extends PluginAction {

    /**
     * Created on the first invoke, before any task runs, and reused by the query helpers.
     */
    private Gson gson;
    private FrmAsynTask task;

    public static final String GetLastMsg = "getLastMsg";
    public static final String GetMsgWithTypeid = "getMsgWithTypeid";
    public static final String DisconnectDb = "disconnectDb";

    @Override
    public void invoke(Context context, final Map<String, String> requestData,
            final SimpleCallBack<JsonObject> callBack) {
        if (gson == null) {
            gson = new Gson();
        }
        if (checkNotNull(requestData, callBack)) {
            if (task == null) {
                task = new FrmAsynTask();
            }
            task.start(new Callable<JsonObject>() {

                @Override
                public JsonObject call() throws Exception {
                    String method = requestData.get("method");
                    String typeid = requestData.get("typeid");
                    // Method names match without regard to case; an unknown method returns null,
                    // which then meets the same null check as a missing record.
                    if (GetLastMsg.equalsIgnoreCase(method)) {
                        return getLocalFirstMsgs();
                    }
                    else if (GetMsgWithTypeid.equalsIgnoreCase(method)) {
                        return getMessageWithTypeid(typeid);
                    }
                    else if (DisconnectDb.equalsIgnoreCase(method)) {
                        return disconnectDb();
                    }
                    return null;
                }
            }, new AsyncCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    // A result reaches onResponse only after checkNotNull accepts it; null from an
                    // unknown method, an empty typeid or an absent record goes through this check.
                    if (checkNotNull(object, callBack)) {
                        if (callBack != null) {
                            callBack.onResponse(object);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    if (callBack != null) {
                        callBack.onFailure(-1, "调用失败", null);
                    }
                }
            });
        }
    }

    private JsonObject getLocalFirstMsgs() {
        JsonObject jo = new JsonObject();
        List<MessageBean> list = MessageDbUtil.getLastMessageList();
        // The list sits under "infolist", the same key the server operation uses for its
        // latest-message list.
        jo.add("infolist", gson.toJsonTree(list));
        return jo;
    }

    private JsonObject getMessageWithTypeid(String typeid) {
        if (!TextUtils.isEmpty(typeid)) {
            MessageBean bean = MessageDbUtil.getMessageInfo(typeid);
            if (bean != null) {
                return gson.toJsonTree(bean).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns an empty object rather than null, so the result passes the null check in onSuccess
     * and completion reaches the caller.
     */
    private JsonObject disconnectDb() {
        MessageDbOpenHelper.cleanInstance();
        return new JsonObject();
    }
}
