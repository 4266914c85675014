/*
 * Holds "my" groups and public groups, each with member lists kept at the same index as their
 * group, and syncs them with the server through PluginRouter. Every request goes to one route key
 * and picks its operation with a "method" parameter. A group-list request first replaces the
 * groups and then makes one member request. setMemberList splits that response into per-group
 * lists, and each of my groups gets a trailing "add" placeholder entry. Edit, delete and member
 * removal patch the local lists after the server reports success. Creating a group refetches
 * everything, and adding a member refetches that one group's members. addGroupMember needs
 * setAddMemberGroup to have been called first.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.impl.IGroup;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupModel implements IGroup.IModel {
    private List<Map<String, String>> publicGroupList;         // 公共组
    private List<Map<String, String>> myGroupList;             // 我的群组
    /**
     * publicMemberList.get(i) holds the members of publicGroupList.get(i). Every change keeps the
     * two lists the same length.
     */
    private List<List<Map<String, String>>> publicMemberList;    // 公共群组成员
    /**
     * myMemberList.get(i) belongs to myGroupList.get(i). Each of these lists ends with the
     * placeholder entry whose objectguid is "add".
     */
    private List<List<Map<String, String>>> myMemberList;      // 我的群组成员
    private Context context;
    private Gson gson;
    /**
     * The single route key used by every server call in this class.
     */
    private String apiPath = "contact.provider.serverOperation";
    /**
     * Target group for addGroupMember. It is set through setAddMemberGroup and reset to null only
     * when the add request fails.
     */
    private String addMemberGroup;

    public GroupModel(Context context) {
        this.context = context;
        myGroupList = new ArrayList<>();
        myMemberList = new ArrayList<>();
        publicGroupList = new ArrayList<>();
        publicMemberList = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public List<Map<String, String>> getMyGroupList() {
        return myGroupList;
    }

    @Override
    public List<Map<String, String>> getPublicGroupList() {
        return publicGroupList;
    }

    @Override
    public List<List<Map<String, String>>> getMyGroupMemberList() {
        return myMemberList;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return publicMemberList;
    }

    @Override
    public void requestMyGroupList(final SimpleCallBack callBack) {
        requestGroupList(false, callBack);
    }

    @Override
    public void requestPublicGroupList(final SimpleCallBack callBack) {
        requestGroupList(true, callBack);
    }

    @Override
    public void createGroup(String groupName, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMyGroup");
        params.put("groupname", groupName);
        // On success the whole my-group list and its members are reloaded, so the new group
        // appears with whatever guid the server assigned. The caller's callback gets the result of
        // that reload.
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                requestMyGroupList(callBack);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    @Override
    public void editGroup(final String groupguid, final String groupname, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editMyGroup");
        params.put("groupguid", groupguid);
        params.put("groupname", groupname);
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Only the first group with a matching guid is renamed. If no group matches,
                // nothing changes locally and success is still reported.
                for (int i = 0; i < myGroupList.size(); i++) {
                    if (TextUtils.equals(groupguid, myGroupList.get(i).get("groupguid"))) {
                        myGroupList.get(i).put("groupname", groupname);
                        break;
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    @Override
    public void deleteGroup(final String groupguid, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMyGroup");
        params.put("groupguid", groupguid);
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The index is found first so that the group and its member list can be removed at
                // the same position, which keeps the two lists aligned.
                int index = -1;
                for (int i = 0; i < myGroupList.size(); i++) {
                    if (TextUtils.equals(groupguid, myGroupList.get(i).get("groupguid"))) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    myGroupList.remove(index);
                    myMemberList.remove(index);
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    @Override
    public void deleteGroupMember(final String groupguid, final String userguid, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMyGroupMember");
        params.put("groupguid", groupguid);
        params.put("objectguid", userguid);
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The index of the group, which is also the index of its member list in
                // myMemberList.
                int direction = -1;
                for (int i = 0; i < myGroupList.size(); i++) {
                    if (TextUtils.equals(groupguid, myGroupList.get(i).get("groupguid"))) {
                        direction = i;
                        break;
                    }
                }
                // Only the first member with that objectguid is removed. An unknown group or user
                // leaves the lists untouched, and success is still reported.
                if (direction > -1) {
                    for (int i = 0; i < myMemberList.get(direction).size(); i++) {
                        if (TextUtils.equals(userguid, myMemberList.get(direction).get(i).get("objectguid"))) {
                            myMemberList.get(direction).remove(i);
                            break;
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    @Override
    public void addGroupMember(String userguid, final SimpleCallBack callBack) {
        // The target group must be chosen before this is called; without one the request is not
        // sent.
        if (addMemberGroup == null) {
            callBack.onFailure(-1, null, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMyGroupMember");
        params.put("groupguid", addMemberGroup);
        params.put("objectguid", userguid);
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // After the add succeeds, only this group's members are fetched again. Type ""
                // selects the non-public kind, as in requestGroupList.
                Map<String, String> params = new HashMap<>();
                params.put("method", "getGroupMemberList");
                params.put("type", "");
                params.put("groupguid", addMemberGroup);
                PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        List<Map<String, String>> memberList = null;
                        // A missing or non-array "userlist" is treated as a group with no members.
                        if (result.get("userlist") instanceof JsonArray) {
                            memberList = gson.fromJson(result.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } else {
                            memberList = new ArrayList<>();
                        }

                        // The contents are replaced in place, so the list object stored at that
                        // index stays the same one; its trailing add placeholder is kept.
                        for (int i = 0; i < myGroupList.size(); i++) {
                            if (TextUtils.equals(addMemberGroup, myGroupList.get(i).get("groupguid"))) {
                                // The last entry is the placeholder that setMemberList always
                                // appends, so the list has at least one element here.
                                Map<String, String> addMap = myMemberList.get(i).get(myMemberList.get(i).size() - 1);
                                myMemberList.get(i).clear();
                                myMemberList.get(i).addAll(memberList);
                                myMemberList.get(i).add(addMap);
                            }
                        }
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMsg, header);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                // The target is cleared only on failure. After a successful add it stays set, so a
                // further add goes to the same group.
                addMemberGroup = null;
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    @Override
    public void setAddMemberGroup(String groupGuid) {
        addMemberGroup = groupGuid;
    }

    /**
     * 请求公共组、私有组列表
     *
     * @param isPublic 是否是公共组
     */
    private void requestGroupList(final boolean isPublic, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupList");
        // "public" asks for public groups, and an empty type asks for the user's own groups.
        params.put("type", isPublic ? "public" : "");
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // If parsing yields null, for example when "grouplist" is absent, the existing
                // lists are kept and success is reported.
                List<Map<String, String>> groupList = gson.fromJson(result.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (groupList == null) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                    return;
                }
                if (isPublic) {
                    // Member lists are cleared together with the groups because setMemberList
                    // rebuilds them by appending, one per group.
                    publicMemberList.clear();
                    publicGroupList.clear();
                    publicGroupList.addAll(groupList);
                    if (publicGroupList.isEmpty()) {
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                        return;
                    }
                } else {
                    myMemberList.clear();
                    myGroupList.clear();
                    myGroupList.addAll(groupList);
                    if (myGroupList.isEmpty()) {
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                        return;
                    }
                }
                // A single member request covers every group. It passes a null group guid, and the
                // returned members are then sorted into groups by their own groupguid field.
                requestGroupMemberList(isPublic, null, callBack);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    /**
     * 请求公共组、私有组中的成员
     *
     * @param isPublic  是否是公共组
     * @param groupGuid 组guid
     */
    private void requestGroupMemberList(final boolean isPublic, String groupGuid, final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupMemberList");
        params.put("type", isPublic ? "public" : "");
        // A null groupGuid is stored as a null value, which HashMap allows.
        params.put("groupguid", groupGuid);
        PluginRouter.getInstance().route(context, apiPath, params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                List<Map<String, String>> memberList = null;
                if (result.get("userlist") instanceof JsonArray) {
                    memberList = gson.fromJson(result.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                } else {
                    memberList = new ArrayList<>();
                }
                setMemberList(isPublic, memberList);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject header) {
                // A null list tells setMemberList that the member fetch failed. Its handling
                // differs for public groups and my groups.
                setMemberList(isPublic, null);
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }
        });
    }

    /**
     * 整理群组成员
     *
     * @param isPublic 是否是公共组
     * @param list     公共群组成员或我的群组成员
     */
    private void setMemberList(boolean isPublic, List<Map<String, String>> list) {
        if (isPublic) {
            if (list != null) {
                // Each member that matches is moved out through the iterator, so it lands in at
                // most one group and later groups scan fewer entries. For groups A and B with
                // members [a1(A), b1(B), a2(A)], A gets [a1, a2] and B gets [b1]. Members whose
                // groupguid matches no group are dropped.
                for (Map<String, String> publicMap : publicGroupList) {
                    String groupguid = publicMap.get("groupguid");
                    List<Map<String, String>> memberList = new ArrayList<>();
                    Iterator<Map<String, String>> iter = list.iterator();
                    while (iter.hasNext()) {
                        Map<String, String> memberMap = iter.next();
                        if (TextUtils.equals(groupguid, memberMap.get("groupguid"))) {
                            memberList.add(memberMap);
                            iter.remove();
                        }
                    }
                    publicMemberList.add(memberList);   // 每一个公共组对应groupguid的成员列表，数据结构保持一致
                }
            } else {
                // When the public member fetch fails, the public groups are cleared too, so groups
                // never remain without a matching member list.
                publicGroupList.clear();
                publicMemberList.clear();
            }
        } else {
            // My groups always get a member list, even after a failed fetch, where each list holds
            // only the placeholder. This keeps the index alignment.
            for (Map<String, String> myMap : myGroupList) {
                String groupguid = myMap.get("groupguid");
                List<Map<String, String>> memberList = new ArrayList<>();
                if (list != null) {
                    Iterator<Map<String, String>> iter = list.iterator();
                    while (iter.hasNext()) {
                        Map<String, String> memberMap = iter.next();
                        if (TextUtils.equals(groupguid, memberMap.get("groupguid"))) {
                            memberList.add(memberMap);
                            iter.remove();
                        }
                    }
                }
                // The placeholder is appended last in every list of my groups. addGroupMember
                // depends on this when it takes the final element.
                Map<String, String> addMap = new HashMap<>();
                addMap.put("objectname", "添加人员");
                addMap.put("objectguid", "add");
                addMap.put("groupguid", groupguid);
                memberList.add(addMap);
                myMemberList.add(memberList);   // 每一个我的组对应groupguid的成员列表，数据结构保持一致
            }
        }
    }
}
