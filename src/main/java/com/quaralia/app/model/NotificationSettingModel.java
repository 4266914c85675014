/*
 * Keeps the list of all message types as generic maps and switches the no-disturb setting of one
 * of them, routing both requests through PluginRouter to the server message provider.
 * requestAllMsgType must succeed before setNoDisturb is called. setNoDisturb looks up the type's
 * "typeid" by list position and writes the new "isenable" value back into that same map entry.
 * getAllMsgType returns the field itself, so callers see these updates.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.impl.INotificationSetting;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSettingModel implements INotificationSetting.IModel {

    private Context context;
    /**
     * Filled in place and never replaced, so a list reference obtained earlier keeps seeing the
     * latest data.
     */
    private List<Map<String, Object>> allMsgType = new ArrayList<>();

    public NotificationSettingModel(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, Object>> getAllMsgType() {
        return allMsgType;
    }

    @Override
    public void requestAllMsgType(final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getAllMsgType");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                Gson gson = new Gson();
                // The "infolist" array becomes one map per message type; old entries are cleared
                // only when this yields a list, so a missing array keeps the previous contents and
                // reports failure with code -1.
                List<Map<String, Object>> result = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                if (result != null) {
                    allMsgType.clear();
                    allMsgType.addAll(result);
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailure(-1, "", null);
                    }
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
    public void setNoDisturb(Boolean isNoDisturb, final int postion, final SimpleCallBack callBack) {

        // The flag is inverted the same way as in MessageSetModel: isNoDisturb false sends "1".
        final int isEnable = !isNoDisturb ? 1 : 0;
        Map<String, String> param = new HashMap<>();
        param.put("method", "setMsgNoDisturb");
        // postion indexes allMsgType as last loaded; String.valueOf turns the typeid into text
        // whatever type the parser gave it.
        param.put("typeid", String.valueOf(allMsgType.get(postion).get("typeid")));
        param.put("isnodisturb", isEnable + "");

        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                // The Integer isEnable replaces whatever was parsed for "isenable", and it is
                // written only once the server replies.
                allMsgType.get(postion).put("isenable", isEnable);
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
