package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.impl.IMainMessage;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two lists: center messages from the message plugin and chat messages from the IM plugin.
 * The getters return these live lists, and plugin callbacks mutate them in place, so holders of
 * the references see every change.
 */
public class MainMessageModel implements IMainMessage.IModel {
    private Context context;
    private Gson gson;
    private String imPluginName;
    private String msgPluginName;
    private boolean isFirst = true;

    private List<Map<String, Object>> imMsgList;
    private List<Map<String, Object>> centerMsgList;

    public MainMessageModel(Context context) {
        this.context = context;
        gson = new Gson();
        imMsgList = new ArrayList<>();
        centerMsgList = new ArrayList<>();

        // fastmsg wins when both IM plugins are enabled. If neither is, imPluginName stays null,
        // and updateIMMsg and getOfflineMsg do nothing.
        if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            imPluginName = "fastmsg";
        } else if (CommonInfo.getInstance().pluginEnable("qim")) {
            imPluginName = "qim";
        }
        if (CommonInfo.getInstance().pluginEnable("message")) {
            msgPluginName = "message";
        }
    }

    @Override
    public String getIMPluginName() {
        return imPluginName;
    }

    @Override
    public List<Map<String, Object>> getCenterMsgList() {
        return centerMsgList;
    }

    @Override
    public List<Map<String, Object>> getIMMsgList() {
        return imMsgList;
    }

    @Override
    public void updateCenterMsg(SimpleCallBack callBack) {
        // Only the first call reads the local store. Every later call asks the server.
        if (isFirst) {
            isFirst = false;
            requestCenterMsg(true, callBack);
        } else {
            requestCenterMsg(false, callBack);
        }
    }

    @Override
    public void updateIMMsg(SimpleCallBack callBack) {
        if (!TextUtils.isEmpty(imPluginName)) {
            getLocalIMMsg(callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void requestHeadUrl(boolean isRefresh, final SimpleCallBack callBack) {
        String ids = "";

        // Collects single chats (chattype "1") whose photo is not cached, or all of them when
        // isRefresh is set. The ids are joined with a trailing separator, e.g. chats a and b give
        // "a;b;".
        for (Map map : imMsgList) {
            String chatId = map.get("chatid").toString();
            if ("1".equals(map.get("chattype").toString())) {
                if (isRefresh || TextUtils.isEmpty((CharSequence) CommonInfo.getInstance().getPhotoUrlCache().get(chatId))) {
                    ids += chatId + ";";
                }
            }
        }

        // With nothing to ask for, the callback is never invoked.
        if (!"".equals(ids)) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getUserInfoList");
            param.put("sequenceid", ids);
            PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject retObject) {
                    if (retObject.has("infolist") && retObject.get("infolist") instanceof JsonArray) {
                        JsonArray infolist = retObject.get("infolist").getAsJsonArray();
                        for (int i = 0; i < infolist.size(); i++) {
                            JsonObject obj = infolist.get(i).getAsJsonObject();
                            String sequenceid = obj.has("sequenceid") ? obj.get("sequenceid").getAsString() : "";
                            String photourl = obj.has("photourl") ? CommonInfo.getInstance().getHeadUrl(obj.get("photourl").getAsString()) : "";
                            if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(photourl)) {
                                CommonInfo.getInstance().addPhotoUrlCache(sequenceid, photourl);
                            }
                        }
                        // The callback fires only when the returned list is non-empty. An empty
                        // list triggers neither onResponse nor onFailure.
                        if (infolist.size() > 0) {
                            if (callBack != null) {
                                callBack.onResponse(null);
                            }
                        }
                    } else {
                        // A missing or non-array infolist is reported as failure -1.
                        this.onFailure(-1, null, null);
                    }
                }

                @Override
                public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(errorNo, strMsg, response);
                    }
                }
            });
        }
    }

    @Override
    public void getOfflineMsg() {
        if (!TextUtils.isEmpty(imPluginName)) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getOfflineMsg");
            PluginRouter.getInstance().route(context, imPluginName, "provider", "serverOperation", param, null);
        }
    }

    @Override
    public void setTopOrNot(final int position, final SimpleCallBack callBack) {
        // Flips the top flag: 0 becomes 1, and any other value becomes 0.
        final int istop = StringUtil.parse2int(centerMsgList.get(position).get("istop")) == 0 ? 1 : 0;
        Map param = new HashMap();
        param.put("method", "setMsgTop");
        param.put("typeid", centerMsgList.get(position).containsKey("typeid") ? centerMsgList.get(position).get("typeid").toString() : "");
        param.put("istop", istop + "");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                // position is the index at request time. The local entry is changed only after the
                // plugin answers, then re-sorted because top entries go first.
                centerMsgList.get(position).put("istop", istop);
                sortCenterMsgList();
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public void setNoDisturb(final int position, final SimpleCallBack callBack) {
        // A missing isenable counts as 1. The value sent is 0 when isenable is 1, else 1, and that
        // same value is written back to isenable, so each call flips it.
        final int isnodisturb = (centerMsgList.get(position).containsKey("isenable") ? StringUtil.parse2int(centerMsgList.get(position).get("isenable")) : 1) == 1 ? 0 : 1;
        Map param = new HashMap();
        param.put("method", "setMsgNoDisturb");
        param.put("typeid", centerMsgList.get(position).containsKey("typeid") ? centerMsgList.get(position).get("typeid").toString() : "");
        param.put("isnodisturb", isnodisturb + "");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                centerMsgList.get(position).put("isenable", isnodisturb);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public void setTopOrNotIM(final int position, final SimpleCallBack callBack) {
        final int istop = StringUtil.parse2int(imMsgList.get(position).get("istop")) == 0 ? 1 : 0;
        Map param = new HashMap();
        param.put("method", "setMsgTop");
        param.put("sequenceid", imMsgList.get(position).get("chatid").toString());
        param.put("usertype", imMsgList.get(position).get("chattype").toString());
        // For IM chats the top flag is sent as "state" and written back as istop.
        param.put("state", istop + "");
        PluginRouter.getInstance().route(context, imPluginName, "provider", "localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                imMsgList.get(position).put("istop", istop);
                sortIMList();
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public void ignoreIM(final int position, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "ignoreMsg");
        param.put("sequenceid", imMsgList.get(position).get("chatid").toString());
        param.put("usertype", imMsgList.get(position).get("chattype").toString());
        PluginRouter.getInstance().route(context, imPluginName, "provider", "localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                // Clears the unread count locally once the plugin confirms.
                imMsgList.get(position).put("tips", 0);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public void delete(final int position, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteMsgByTypeId");
        param.put("typeid", centerMsgList.get(position).containsKey("typeid") ? centerMsgList.get(position).get("typeid").toString() : "");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                // Removed only after the plugin confirms. Unlike the other actions, the plugin's
                // response is passed through to the callback.
                centerMsgList.remove(position);
                if (callBack != null) {
                    callBack.onResponse(retObject);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public void deleteIM(final int position, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteRecent");
        param.put("sequenceid", imMsgList.get(position).get("chatid").toString());
        param.put("usertype", imMsgList.get(position).get("chattype").toString());
        PluginRouter.getInstance().route(context, imPluginName, "provider", "localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                imMsgList.remove(position);
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    @Override
    public int getTips() {
        // Unread total across both lists, e.g. center tips 2 and 3 plus IM tips 4 give 9.
        int tips = 0;
        for (Map<String, Object> msg : centerMsgList) {
            tips = tips + StringUtil.parse2int(msg.get("tips"));
        }
        for (Map<String, Object> msg : imMsgList) {
            tips = tips + StringUtil.parse2int(msg.get("tips"));
        }
        return tips;
    }

    @Override
    public void registerMessagePush(SimpleCallBack callBack) {
        // The callback argument is never invoked, and the push registration result is not
        // observed.
        if (msgPluginName != null) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerMqttPush");
            PluginRouter.getInstance().route(context, "message.provider.serverOperation", param, null);
        }

    }

    /**
     * 获取推送消息列表
     *
     * @param local    boolean：控制是否从本地获取
     * @param callBack 处理方法
     */
    private void requestCenterMsg(boolean local, final SimpleCallBack callBack) {
        if (msgPluginName != null) {
            Map param = new HashMap();
            param.put("method", "getLastMsg");
            String route = local ? "message.provider.localOperation" : "message.provider.serverOperation";
            PluginRouter.getInstance().route(context, route, param, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject retObject) {
                    List<Map<String, Object>> infoList;
                    // A missing infolist yields null here, which leaves the list empty after the
                    // clear.
                    infoList = gson.fromJson(retObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    // Cleared and refilled in place rather than replaced, so references handed out
                    // by the getters stay valid.
                    centerMsgList.clear();
                    if (infoList != null) {
                        centerMsgList.addAll(infoList);
                        sortCenterMsgList();
                    }
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                }

                @Override
                public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(errorNo, strMsg, response);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    /**
     * 获取本地聊天消息列表
     *
     * @param callBack 处理方法
     */
    private void getLocalIMMsg(final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getLastMsg");
        PluginRouter.getInstance().route(context, imPluginName, "provider", "localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject retObject) {
                List<Map<String, Object>> infolist;
                infolist = gson.fromJson(retObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                imMsgList.clear();
                if (infolist != null) {
                    imMsgList.addAll(infolist);
                }
                sortIMList();
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg, response);
                }
            }
        });
    }

    /**
     * 即时消息列表排序
     */
    private void sortIMList() {
        if (imMsgList != null) {
            Collections.sort(imMsgList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    int istop1 = StringUtil.parse2int(o1.get("istop"), 0);
                    int istop2 = StringUtil.parse2int(o2.get("istop"), 0);
                    String sendTime1 = o1.containsKey("sendtime") ? o1.get("sendtime").toString() : "";
                    String sendTime2 = o2.containsKey("sendtime") ? o2.get("sendtime").toString() : "";
                    // Top entries first, then sendtime descending. sendtime is compared as text,
                    // so the order is chronological only when every value shares one fixed-width
                    // format such as yyyy-MM-dd HH:mm:ss. Entries without sendtime compare as ""
                    // and sort last.
                    return istop1 != istop2 ? istop2 - istop1 : sendTime2.compareTo(sendTime1);
                }
            });
        }
    }

    /**
     * 推送消息列表排序
     */
    private void sortCenterMsgList() {
        if (centerMsgList != null) {
            Collections.sort(centerMsgList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    int istop1 = StringUtil.parse2int(o1.get("istop"), 0);
                    int istop2 = StringUtil.parse2int(o2.get("istop"), 0);
                    String sendTime1 = o1.containsKey("sendtime") ? o1.get("sendtime").toString() : "";
                    String sendTime2 = o2.containsKey("sendtime") ? o2.get("sendtime").toString() : "";
                    // Same ordering as the IM list, so both lists show top entries first, then the
                    // newest.
                    return istop1 != istop2 ? istop2 - istop1 : sendTime2.compareTo(sendTime1);
                }
            });
        }
    }
}
