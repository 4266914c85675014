/*
 * Backs a contacts screen that shows either recent contacts or one organisation unit's sub-units
 * and users, plus a breadcrumb path of the units opened. Each request goes through the plugin
 * router to the contact provider: local for recent contacts, server for the organisation tree. On
 * success a list is refilled in place and the callback gets null, so callers read results through
 * getParentOUList and getOUAndUserList. ouAndUserList is shared by both views and holds whatever
 * was loaded last, and deleteRecentContact relies on that when it resolves a position.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.impl.IContact;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactModel implements IContact.IModel {

    private Gson gson;
    private Context context;

    // 单位列表
    private List<Map<String, String>> parentOUList;
    // 联系人列表
    private List<Map<String, String>> ouAndUserList;


    public ContactModel(Context context) {
        this.context = context;
        this.parentOUList = new ArrayList<>();
        this.ouAndUserList = new ArrayList<>();
        this.gson = new Gson();
    }


    @Override
    public List<Map<String, String>> getParentOUList() {
        return parentOUList;
    }

    @Override
    public List<Map<String, String>> getOUAndUserList() {
        return ouAndUserList;
    }

    @Override
    public void requestRecentContact(final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getRecentContacts");
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, String>> list = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());

                ouAndUserList.clear();
                // Recent contacts replace whatever was listed before, including an organisation
                // listing.
                ouAndUserList.addAll(list);

                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, message, response);
                }
            }
        });
    }

    @Override
    public void requestOUAndUserList(final Map<String, String> ouMap, final SimpleCallBack<JsonObject> callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getOUAndUserList");
        // A null ouMap sends an empty ouguid for the top of the tree; the same null then reaches
        // updateParentOU, which leaves the path unchanged.
        param.put("ouguid", ouMap != null ? ouMap.get("ouguid") : "");
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, String>> ouList = gson.fromJson(response.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                List<Map<String, String>> userList = gson.fromJson(response.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());

                ouAndUserList.clear();
                // Units come first, then users, so positions below the unit count refer to units.
                ouAndUserList.addAll(ouList);
                ouAndUserList.addAll(userList);

                // Runs after the list is refilled, so the path changes only when the unit actually
                // loaded.
                updateParentOU(ouMap);

                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, message, response);
                }
            }
        });
    }

    @Override
    public void requestParentOUList(String ouguid, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getParentOUList");
        param.put("ouguid", ouguid);
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, String>> list = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                parentOUList.clear();
                // Replaces the whole path with what the server returns for the given unit.
                parentOUList.addAll(list);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, message, response);
                }
            }
        });
    }

    private void updateParentOU(@Nullable Map<String, String> ouMap) {
        if (parentOUList == null) {
            return;
        }

        // indexOf compares maps by content, so a unit opened again from a different map object
        // with equal entries is still found on the path.
        int index = parentOUList.indexOf(ouMap);
        if (index > -1) {
            if (parentOUList.size() > 1) {
                // Cuts the path back to the selected unit: for [A, B, C] and a tap on B at index
                // 1, subList(0, 2) keeps [A, B]. A one-entry path is left as is. The sublist is
                // copied first because it is a view of the list about to be cleared.
                List<Map<String, String>> tempList = new ArrayList<>(parentOUList.subList(0, index + 1));
                parentOUList.clear();
                parentOUList.addAll(tempList);
            }
        } else {
            if (ouMap != null) {
                // A unit not yet on the path is appended as its last step.
                parentOUList.add(ouMap);
            }
        }
    }

    @Override
    public void deleteRecentContact(final int positon, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteRecentContacts");
        // The userguid is read at call time, but the row is removed by index when the response
        // arrives, so the list must not change in between.
        param.put("userguid", ouAndUserList.get(positon).get("userguid"));
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                ouAndUserList.remove(positon);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, message, response);
                }
            }
        });
    }

}
