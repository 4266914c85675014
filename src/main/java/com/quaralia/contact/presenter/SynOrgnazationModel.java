/*
 * Keeps the local contact database in step with the server's organisation tree in two chained
 * stages: departments first, then users. startSyn picks a full or an incremental pass, and
 * requestData sends the department request. The department reply is written to the database on a
 * background task, and success there starts the user request, whose reply is written the same way.
 * A full user pass is paged and requests itself again until a short page arrives. The isSyning,
 * isSynAll and pageIndex fields are shared across these callbacks and reset on finish or failure,
 * and only a completed user stage records the new sync time and URL.
 */
package com.quaralia.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.db.ContactDbUtil;
import com.quaralia.contact.restapi.ContactApiCall;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SynOrgnazationModel implements ISynOrgnazationModel {

    /**
     * Listener told of the final outcome: onResponse(null) once the user stage completes, or
     * onFailure with a code and message when any stage stops the sync.
     */
    private SimpleCallBack callBack;

    /**
     * Step codes dispatched by handleMsg; being final fields set to constant expressions is what
     * lets them serve as switch case labels.
     */
    private final int Request_AllUser = 0;
    private final int Request_AllOu = 1;
    private final int Request_MakeUser = 2;
    private final int Request_MakeOu = 3;

    /**
     * One-based page of the full user list; reset to 1 when a sync starts, completes or fails on
     * user data, and advanced by dealUserList while pages come back full.
     */
    private int pageIndex = 1;
    private int pageSize = 500;

    /**
     * Loaded from config in the constructor and rewritten only by updateSynTime; lastSynTime is
     * the 'lasttime' sent by incremental requests, and lastUrl is compared with the current REST
     * URL to force a full pass.
     */
    private String lastSynTime;
    private String lastUrl;
    private boolean isSynAll = false;
    private boolean isSyning = false;
    /**
     * Created on first use and reused for every database write of its stage.
     */
    private FrmAsynTask ouTask;
    private FrmAsynTask userTask;

    /**
     * Most recent request of each kind, kept so the next request of the same kind can cancel it
     * first.
     */
    private Call<ResponseBody> allOuCall;
    private Call<ResponseBody> allUserCall;
    private Call<ResponseBody> makeOuCall;
    private Call<ResponseBody> makeUserCall;

    public SynOrgnazationModel() {
        lastSynTime = FrmDbUtil.getConfigValue("key_lastSynTime");
        lastUrl = FrmDbUtil.getConfigValue("key_lastSynURL");
    }

    @Override
    public void setSynAll(boolean isSynAll) {
        // Changes are ignored while a sync runs, so the mode cannot flip between the department
        // and user stages of one pass.
        if (!isSyning) {
            this.isSynAll = isSynAll;
        }
    }

    @Override
    public void startSyn(Context context) {
        // A second start during a sync is not queued; it only reports failure to the callback.
        if (isSyning) {
            if (callBack != null) {
                callBack.onFailure(-1, "正在同步...", null);
            }
        }
        else {
            isSyning = true;
            //首次同步或地址变化，全量同步
            isSynAll = isSynAll || TextUtils.isEmpty(lastSynTime) || !lastUrl.equals(CommonInfo.getInstance().getBusinessRestUrl());
            // A full user stage always begins at the first page.
            pageIndex = 1;
            requestData(context);
        }
    }

    @Override
    public String getLastSynTime() {
        return lastSynTime;
    }

    @Override
    public void setCallBack(SimpleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean isSyning() {
        return isSyning;
    }

    /**
     * Builds the full department request; a null call, which ContactApiCall returns when no API
     * instance is available, ends the sync with a failure instead of sending anything.
     */
    @Override
    public void requestAllOu(final Context context) {
        if (allOuCall != null) {
            allOuCall.cancel();
        }
        allOuCall = ContactApiCall.getAllOUList();
        if (allOuCall == null) {
            isSyning = false;
            if (callBack != null) {
                callBack.onFailure(-1, "同步失败", null);
            }
        }
        else {
            requestOu(context, allOuCall);
        }
    }

    /**
     * Sends the current pageIndex and pageSize; during a full pass this runs once per page.
     */
    @Override
    public void requestAllUser(final Context context) {
        if (allUserCall != null) {
            allUserCall.cancel();
        }
        allUserCall = ContactApiCall.getAllUserList(pageIndex, pageSize);
        if (allUserCall == null) {
            isSyning = false;
            if (callBack != null) {
                callBack.onFailure(-1, "同步失败", null);
            }
        }
        else {
            requestUser(context, allUserCall);
        }
    }

    /**
     * Same pattern as requestAllOu, but asks only for department changes since lastSynTime.
     */
    @Override
    public void requestMakeOu(final Context context) {
        if (makeOuCall != null) {
            makeOuCall.cancel();
        }
        makeOuCall = ContactApiCall.getMakeOUList(lastSynTime);
        if (makeOuCall == null) {
            isSyning = false;
            if (callBack != null) {
                callBack.onFailure(-1, "同步失败", null);
            }
        }
        else {
            requestOu(context, makeOuCall);
        }
    }

    /**
     * Same pattern for user changes since lastSynTime; the reply goes to dealUserList.
     */
    @Override
    public void requestMakeUser(final Context context) {
        if (makeUserCall != null) {
            makeUserCall.cancel();
        }
        makeUserCall = ContactApiCall.getMakeUserList(lastSynTime);
        if (makeUserCall == null) {
            isSyning = false;
            if (callBack != null) {
                callBack.onFailure(-1, "同步失败", null);
            }
        }
        else {
            requestUser(context, makeUserCall);
        }
    }

    /**
     * Parses the department reply on a background task and writes it to the database; true moves
     * on to the user stage in the same mode, false stops the sync.
     */
    @Override
    public void dealOuList(final Context context, final JsonObject obj) {
        if (ouTask == null) {
            ouTask = new FrmAsynTask();
        }
        ouTask.start(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A full reply carries an 'oulist' array, and the stored organisation is cleared
                // before that list is written.
                if (obj.has("oulist") && obj.get("oulist") instanceof JsonArray) {
                    //直接返回部门列表
                    ContactDbUtil.clearOrg();
                    ContactDbUtil.updateOuList(new Gson().<List<OUBean>> fromJson(obj.get("oulist").getAsJsonArray(), new TypeToken< List<OUBean> >(){}.getType()),null,null);
                    return true;
                }
                else if (obj.has("add") && obj.has("update") && obj.has("delete")) {
                    //新增、修改、删除部门列表
                    try {
                        // An incremental reply must hold all three keys 'add', 'update' and
                        // 'delete'; a missing key falls to the else branch and a non-array value
                        // is caught here, both ending the sync as bad department data.
                        ContactDbUtil.updateOuList(new Gson().<List<OUBean>> fromJson(obj.get("add").getAsJsonArray(), new TypeToken< List<OUBean> >(){}.getType()),
                                new Gson().<List<OUBean>> fromJson(obj.get("update").getAsJsonArray(), new TypeToken< List<OUBean> >(){}.getType()),
                                new Gson().<List<OUBean>> fromJson(obj.get("delete").getAsJsonArray(), new TypeToken< List<OUBean> >(){}.getType()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                else {
                    return false;
                }
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    // The user stage follows the department stage's mode, since isSynAll is not
                    // changed between them.
                    handleMsg(context, isSynAll ? Request_AllUser : Request_MakeUser);
                }
                else {
                    //数据异常
                    isSyning = false;
                    if (callBack != null) {
                        callBack.onFailure(-1, "部门信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A task failure is handled like bad data, so the sync is ended and reported.
                onSuccess(false);
            }
        });
    }

    /**
     * The background task returns a status: 1 completes the sync, -1 fails it, and 0 means another
     * page was requested, so nothing is reported yet.
     */
    @Override
    public void dealUserList(final Context context, final JsonObject obj) {
        if (userTask == null) {
            userTask = new FrmAsynTask();
        }
        userTask.start(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // A 'userlist' key whose value is not an array still counts as done (1), as does a
                // reply with neither shape.
                if (obj.has("userlist")) {
                    if (obj.get("userlist") instanceof JsonArray) {
                        //直接返回人员列表
                        List<UserDetailBean> mList = new Gson().<List<UserDetailBean>> fromJson(obj.get("userlist").getAsJsonArray(), new TypeToken< List<UserDetailBean> >(){}.getType());
                        ContactDbUtil.updateUserList(mList, null, null);
                        // A full page means more may remain. Example with pageSize 500: 1200 users
                        // arrive as 500, 500 and 200, so pages 2 and 3 are requested and the
                        // 200-item page ends the pass; exactly 500 users ends on an empty second
                        // page.
                        if (mList.size() >= pageSize) {
                            pageIndex++;
                            handleMsg(context, Request_AllUser);
                            return 0;
                        }
                        else {
                            return 1;
                        }
                    }
                    else {
                        return 1;
                    }
                }
                else if (obj.has("add") && obj.has("update") && obj.has("delete")) {
                    //新增、修改、删除人员列表
                    try {
                        // Same three-key incremental shape as departments; only a parse or write
                        // error here yields -1.
                        ContactDbUtil.updateUserList(new Gson().<List<UserDetailBean>> fromJson(obj.get("add").getAsJsonArray(), new TypeToken< List<UserDetailBean> >(){}.getType()),
                                new Gson().<List<UserDetailBean>> fromJson(obj.get("update").getAsJsonArray(), new TypeToken< List<UserDetailBean> >(){}.getType()),
                                new Gson().<List<UserDetailBean>> fromJson(obj.get("delete").getAsJsonArray(), new TypeToken< List<UserDetailBean> >(){}.getType()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 1;
                }
                else {
                    return 1;
                }
            }
        }, new AsyncCallback<Integer>() {
            @Override
            public void onSuccess(Integer success) {
                // On completion isSynAll returns to false, so the next start is incremental unless
                // forced; the stored time is updated before the callback, so getLastSynTime
                // already shows it.
                if (success == 1) {
                    isSyning = false;
                    isSynAll = false;
                    pageIndex = 1;
                    updateSynTime();
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                }
                else if (success == -1) {
                    //数据异常
                    isSyning = false;
                    // Failure leaves isSynAll as it was, so a failed full pass runs full again on
                    // the next start.
                    pageIndex = 1;
                    if (callBack != null) {
                        callBack.onFailure(-1, "人员信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                onSuccess(-1);
            }
        });
    }

    /**
     * Maps a step code to its request method; unknown codes do nothing.
     */
    private void handleMsg(Context context, int type) {
        switch (type) {
            case Request_AllUser: {
                requestAllUser(context);
            }
            break;
            case Request_AllOu: {
                requestAllOu(context);
            }
            break;
            case Request_MakeUser: {
                requestMakeUser(context);
            }
            break;
            case Request_MakeOu: {
                requestMakeOu(context);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Records the completion time and the current REST URL both in fields and under the config
     * keys the constructor reads back.
     */
    private void updateSynTime() {
        lastSynTime = DateUtil.getCurrentTime();
        lastUrl = CommonInfo.getInstance().getBusinessRestUrl();
        FrmDbUtil.setConfigValue("key_lastSynTime", lastSynTime);
        FrmDbUtil.setConfigValue("key_lastSynURL", lastUrl);
    }

    /**
     * 请求组织信息
     * */
    private void requestData(final Context context) {
        // The department request goes out first. The IM group sync below is routed right after it,
        // without waiting, and only when the 'fastmsg' or 'qim' plugin is enabled, with 'fastmsg'
        // taking precedence.
        handleMsg(context, isSynAll ? Request_AllOu : Request_MakeOu);
        String appName = null;
        if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            appName = "fastmsg";
        }
        else if (CommonInfo.getInstance().pluginEnable("qim")) {
            appName = "qim";
        }
        if (appName != null) {
            //同步IM群组
            PluginRouter.getInstance().route(context, appName, "provider", "synGroups", null);
        }
    }

    private void requestOu(final Context context, Call<ResponseBody> call) {
        // A Retrofit Call can execute only once, so a clone of the given call is what is sent
        // here.
        new SimpleRequest(context, call.clone(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                dealOuList(context, obj);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject obj) {
                // A network or server failure ends the sync and passes the code, message and body
                // through unchanged.
                isSyning = false;
                if (callBack != null) {
                    callBack.onFailure(code, msg, obj);
                }
            }
        }).call();
    }

    private void requestUser(final Context context, Call<ResponseBody> call) {
        // The given call is sent as is; each caller builds a new one just before this.
        new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                dealUserList(context, obj);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject obj) {
                isSyning = false;
                if (callBack != null) {
                    callBack.onFailure(code, msg, obj);
                }
            }
        }).call();
    }
}
