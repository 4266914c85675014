/*
 * Holds the group and room lists for a two-section expandable list and refreshes them by routing
 * requests to whichever instant-messaging plugin is enabled. The constructor builds two header
 * entries and puts the very list objects groupList and roomList into memberList. Every refresh
 * therefore clears and refills those lists in place rather than replacing them, which keeps
 * headers and children in step. requestGroupList fetches one kind of list from the server or the
 * local store, falling back from server to local on failure. requestGroupAndRoomList chains a
 * group request and then a room request. Callbacks receive null, and results are read through the
 * getters afterwards.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupModel implements IChatGroup.IModel
{
    private Gson gson = new Gson();

    /**
     * Header rows, one map per section with a "title" key; index 0 is groups and index 1 is rooms,
     * matching the order of memberList.
     */
    private List<Map<String, String>> parentList = new ArrayList<>();
    /**
     * Children of each header, aligned by index with parentList; its two elements are the same
     * objects as groupList and roomList.
     */
    private List<List<Map<String, String>>> memberList = new ArrayList<>();

    private List<Map<String, String>> groupList = new ArrayList<>();
    private List<Map<String, String>> roomList = new ArrayList<>();

    /**
     * Routing target for every request; "fastmsg" is chosen when both plugins are enabled, and the
     * value stays null when neither is.
     */
    private String pluginName;

    public ChatGroupModel(Context context)
    {
        Map<String, String> map0 = new HashMap<>();
        map0.put("title", context.getString(R.string.org_im_group));
        parentList.add(map0);
        memberList.add(groupList);

        Map<String, String> map1 = new HashMap<>();
        map1.put("title", context.getString(R.string.org_im_room));
        parentList.add(map1);
        memberList.add(roomList);

        if (CommonInfo.getInstance().pluginEnable("fastmsg"))
        {
            pluginName = "fastmsg";
        }
        else if (CommonInfo.getInstance().pluginEnable("qim"))
        {
            pluginName = "qim";
        }
    }

    @Override
    public List<Map<String, String>> getGroupList()
    {
        return groupList;
    }

    @Override
    public void requestGroupList(final Context context, final boolean isGroup, final boolean isServer,
            final SimpleCallBack callBack)
    {
        Map<String, String> param = new HashMap<>();
        // isGroup picks which list is asked for and, in the response, which field is refilled.
        if (isGroup)
        {
            param.put("method", "getGroupList");
        }
        else
        {
            param.put("method", "getRoomList");
        }
        String imType = "localOperation";
        if (isServer)
        {
            imType = "serverOperation";
        }
        // The routed provider is expected to answer with a JSON object holding an "infolist" array
        // of flat string maps.
        PluginRouter.getInstance().route(context, pluginName, "provider", imType, param, new SimpleCallBack<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                List<Map<String, String>> list = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
                if (isGroup)
                {
                    // Cleared even when parsing yields null, so a response without "infolist"
                    // leaves the section empty.
                    groupList.clear();
                    if (list != null)
                    {
                        groupList.addAll(list);
                    }
                }
                else
                {
                    roomList.clear();
                    if (list != null)
                    {
                        roomList.addAll(list);
                    }
                }
                if (callBack != null)
                {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response)
            {
                // A server failure is retried once against local data with the same callback, so
                // only a failure of the local request reaches the caller, carrying the local
                // error.
                if (isServer)
                {
                    requestGroupList(context, isGroup, false, callBack);
                }
                else
                {
                    if (callBack != null)
                    {
                        callBack.onFailure(errorCode, message, response);
                    }
                }
            }
        });
    }

    @Override
    public void requestGroupAndRoomList(final Context context, final boolean isServer, final SimpleCallBack callBack)
    {
        // Rooms are requested only after groups succeed. The first failure stops the chain and is
        // passed on, and the caller's onResponse fires only once both lists have been refilled.
        requestGroupList(context, true, isServer, new SimpleCallBack()
        {
            @Override
            public void onResponse(Object response)
            {
                requestGroupList(context, false, isServer, new SimpleCallBack()
                {
                    @Override
                    public void onResponse(Object response)
                    {
                        if (callBack != null)
                        {
                            callBack.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response)
                    {
                        if (callBack != null)
                        {
                            callBack.onFailure(errorCode, message, response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response)
            {
                if (callBack != null)
                {
                    callBack.onFailure(errorCode, message, response);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getRoomList()
    {
        return roomList;
    }

    @Override
    public List<Map<String, String>> getParentList()
    {
        return parentList;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList()
    {
        return memberList;
    }

    @Override
    public String getPluginName()
    {
        return pluginName;
    }
}
