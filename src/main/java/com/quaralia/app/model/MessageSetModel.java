/*
 * Holds the top and enabled flags for one message type, named by the "typeid" intent extra, and
 * reads or changes them by routing string parameter maps through PluginRouter to either the local
 * or the server message provider. Each success callback updates isTopLocal or isEnableLocal, then
 * passes null on to the caller's callback. Callers therefore read the new values through the
 * getters once onResponse fires. Failures pass through with their code, message and data
 * unchanged. The flags are written only from these callbacks, so until a load succeeds they hold
 * the int default of 0.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MessageSetModel implements IMessageSet.IModel {


    private Context context;

    /**
     * Message type identifier taken from the launching intent and sent as the "typeid" parameter
     * of every request; it is null when the extra is absent.
     */
    private String typeId;
    /**
     * isTopLocal mirrors the "istop" value and isEnableLocal the "isenable" value that was last
     * read or successfully written.
     */
    private int isTopLocal;
    private int isEnableLocal;

    public MessageSetModel(Context context, Intent intent) {
        this.context = context;
        typeId = intent.getStringExtra("typeid");
    }

    @Override
    public int getIsTopLocal() {
        return isTopLocal;
    }

    @Override
    public int getIsEnableLocal() {
        return isEnableLocal;
    }

    @Override
    public void getMessageInfoFromLocal(final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getMsgWithTypeid");
        param.put("typeid", typeId);
        PluginRouter.getInstance().route(context, "message.provider.localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                // Both values are read with getAsInt, so the local provider's reply must carry
                // "istop" and "isenable" members convertible to int.
                isTopLocal = jsonObject.get("istop").getAsInt();
                isEnableLocal = jsonObject.get("isenable").getAsInt();
                if (callBack != null) {
                    // The caller gets null and should read the new values through getIsTopLocal
                    // and getIsEnableLocal.
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode,  @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void getMessageInfoFromServer(final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getEnableAndTop");
        param.put("typeid", typeId);
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                // Unlike the local read, a null reply from the server counts as an error: it goes
                // into this callback's own onFailure with code 0 and the localized data-error
                // text, which forwards it to the caller.
                if (jsonObject != null) {
                    isTopLocal = jsonObject.get("istop").getAsInt();
                    isEnableLocal = jsonObject.get("isenable").getAsInt();
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else {
                    onFailure(0, context.getString(R.string.status_data_error), null);
                }
            }

            @Override
            public void onFailure(int errorCode,  @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void setTopOrNot(final boolean istop, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "setMsgTop");
        param.put("typeid", typeId);
        param.put("istop", istop ? "1" : "0");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                // Only the top flag changes, and only after the server accepts the request; the
                // reply body is ignored, so the cache takes the requested value.
                isTopLocal = istop ? 1 : 0;
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode,  @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void delete(final SimpleCallBack back) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteMsgByTypeId");
        param.put("typeid", typeId);
        // The caller's callback goes straight to the router, so it receives the provider's raw
        // reply and no cached field changes.
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, back);
    }

    @Override
    public void setNoDisturb(final Boolean isNoDisturb, final SimpleCallBack callBack) {
        // The "isnodisturb" parameter carries the isenable value: isNoDisturb true sends "0" and
        // false sends "1". isNoDisturb is a Boolean, so a null value throws NullPointerException
        // on unboxing.
        final int isEnable = !isNoDisturb ? 1 : 0;
        Map<String, String> param = new HashMap<>();
        param.put("method", "setMsgNoDisturb");
        param.put("typeid", typeId);
        param.put("isnodisturb", isEnable + "");

        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                // isEnable is cached, not isNoDisturb: after setNoDisturb(true) succeeds,
                // getIsEnableLocal returns 0.
                isEnableLocal = isEnable;
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode,  @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }
}
