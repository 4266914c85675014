package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人数据：已选人员（可排序）、已选部门、不可选人员。
 * 选人界面及其子界面共用同一份数据，确定时把已选部门展开为人员，
 * 以 JSON 数组（extra "resultData"）返回给调用方。
 */
public class ChooseUtil {

    private static ChooseUtil instance;

    /**
     * 是否单选
     */
    public boolean singleSelect = false;
    /**
     * 已选人员，顺序即返回顺序
     */
    public List<Map<String, String>> selectedUserList = new ArrayList<>();
    /**
     * 已选部门
     */
    public List<Map<String, String>> selectedOuList = new ArrayList<>();
    /**
     * 不可选人员（userguid 或 sequenceid）
     */
    private List<Map<String, String>> unableSelectList = new ArrayList<>();
    /**
     * 最终返回的人员（已选人员 + 已选部门下的人员）
     */
    private List<Map<String, String>> resultList = new ArrayList<>();

    public static synchronized ChooseUtil getInstance() {
        if (instance == null) {
            instance = new ChooseUtil();
        }
        return instance;
    }

    /**
     * 读取启动参数：singleSelect（"1" 单选）、selectedUsers、unableSelectUsers（JSON 数组，
     * 元素为人员对象或 userguid 字符串）
     */
    public void initData(Intent intent) {
        clearSelected();
        unableSelectList.clear();
        singleSelect = TextUtils.equals("1", intent.getStringExtra("singleSelect"));
        selectedUserList.addAll(parseUsers(intent.getStringExtra("selectedUsers")));
        unableSelectList.addAll(parseUsers(intent.getStringExtra("unableSelectUsers")));
    }

    /**
     * 传入的已选、不可选人员缺少 userguid 或姓名时，从服务端补全
     */
    public void checkSelectedUser(Context context, final SimpleCallBack<String> callBack) {
        final List<Map<String, String>> incomplete = new ArrayList<>();
        StringBuilder guids = new StringBuilder();
        StringBuilder seqs = new StringBuilder();
        List<Map<String, String>> all = new ArrayList<>(selectedUserList);
        all.addAll(unableSelectList);
        for (Map<String, String> user : all) {
            if (TextUtils.isEmpty(user.get("userguid")) || TextUtils.isEmpty(user.get("displayname"))) {
                incomplete.add(user);
                if (!TextUtils.isEmpty(user.get("userguid"))) {
                    guids.append(user.get("userguid")).append(";");
                } else if (!TextUtils.isEmpty(user.get("sequenceid"))) {
                    seqs.append(user.get("sequenceid")).append(";");
                }
            }
        }
        if (guids.length() == 0 && seqs.length() == 0) {
            if (callBack != null) {
                callBack.onResponse("");
            }
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "getUserInfoList");
        param.put("userguid", guids.toString());
        param.put("sequenceid", seqs.toString());
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null && data.get("infolist") instanceof JsonArray) {
                    for (JsonElement e : data.getAsJsonArray("infolist")) {
                        Map<String, String> info = toMap(e.getAsJsonObject());
                        for (Map<String, String> user : incomplete) {
                            if (sameUser(user, info)) {
                                for (Map.Entry<String, String> entry : info.entrySet()) {
                                    if (TextUtils.isEmpty(user.get(entry.getKey()))) {
                                        user.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onResponse("");
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(code, message, response);
                }
            }
        });
    }

    public void addUser(Map<String, String> user) {
        if (isUnableSelect(user) || isUserSelected(user)) {
            return;
        }
        // 单选时只保留最后选中的一个人
        if (singleSelect) {
            selectedUserList.clear();
            selectedOuList.clear();
        }
        selectedUserList.add(user);
    }

    public void deleteUser(Map<String, String> user) {
        for (int i = selectedUserList.size() - 1; i >= 0; i--) {
            if (sameUser(selectedUserList.get(i), user)) {
                selectedUserList.remove(i);
            }
        }
    }

    public void addUsers(List<Map<String, String>> users) {
        for (Map<String, String> user : users) {
            addUser(user);
        }
    }

    public void deleteUsers(List<Map<String, String>> users) {
        for (Map<String, String> user : users) {
            deleteUser(user);
        }
    }

    public void addOu(Map<String, String> ou) {
        if (!singleSelect && !isOuSelected(ou)) {
            selectedOuList.add(ou);
        }
    }

    public void deleteOu(Map<String, String> ou) {
        for (int i = selectedOuList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(selectedOuList.get(i).get("ouguid"), ou.get("ouguid"))) {
                selectedOuList.remove(i);
            }
        }
    }

    /**
     * 含 userguid 的为人员，其余为部门
     */
    public void addOusAndUsers(List<Map<String, String>> list) {
        for (Map<String, String> map : list) {
            if (map.containsKey("userguid")) {
                addUser(map);
            } else {
                addOu(map);
            }
        }
    }

    public void deleteOusAndUsers(List<Map<String, String>> list) {
        for (Map<String, String> map : list) {
            if (map.containsKey("userguid")) {
                deleteUser(map);
            } else {
                deleteOu(map);
            }
        }
    }

    public boolean isUserSelected(Map<String, String> user) {
        for (Map<String, String> selected : selectedUserList) {
            if (sameUser(selected, user)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOuSelected(Map<String, String> ou) {
        for (Map<String, String> selected : selectedOuList) {
            if (TextUtils.equals(selected.get("ouguid"), ou.get("ouguid"))) {
                return true;
            }
        }
        return false;
    }

    public boolean isUnableSelect(Map<String, String> user) {
        for (Map<String, String> unable : unableSelectList) {
            if (sameUser(unable, user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已选人数与部门数之和
     */
    public int getAllSelectedCount() {
        return selectedUserList.size() + selectedOuList.size();
    }

    public boolean isSelectEmpty() {
        return getAllSelectedCount() == 0;
    }

    public void clearUserList() {
        selectedUserList.clear();
    }

    public void clearSelected() {
        selectedUserList.clear();
        selectedOuList.clear();
        resultList.clear();
    }

    /**
     * 汇总最终人员：已选人员在前（按排序后的顺序），再依次加入已选部门（含下级部门）的人员，
     * 重复及不可选的人员不计入。回调 data 为结果 JSON。
     */
    public void getAllSelectedUser(Context context, SimpleCallBack<String> callBack) {
        resultList.clear();
        resultList.addAll(selectedUserList);
        addOuUsers(context, new ArrayList<>(selectedOuList), 0, callBack);
    }

    private void addOuUsers(final Context context, final List<Map<String, String>> ous, final int index, final SimpleCallBack<String> callBack) {
        if (index >= ous.size()) {
            if (callBack != null) {
                callBack.onResponse(new Gson().toJson(resultList));
            }
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "getAllUserListWithOUGuid");
        param.put("ouguid", ous.get(index).get("ouguid"));
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null && data.get("userlist") instanceof JsonArray) {
                    for (JsonElement e : data.getAsJsonArray("userlist")) {
                        Map<String, String> user = toMap(e.getAsJsonObject());
                        boolean exist = isUnableSelect(user);
                        for (Map<String, String> r : resultList) {
                            exist |= sameUser(r, user);
                        }
                        if (!exist) {
                            resultList.add(user);
                        }
                    }
                }
                addOuUsers(context, ous, index + 1, callBack);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                if (callBack != null) {
                    callBack.onFailure(code, message, response);
                }
            }
        });
    }

    /**
     * 以 extra "resultData"（人员 JSON 数组）返回 RESULT_OK 并关闭界面
     */
    public void returnChoose(Activity activity) {
        EJSUtil.ejsResult(activity, new Gson().toJson(resultList));
        activity.finish();
    }

    private static boolean sameUser(Map<String, String> a, Map<String, String> b) {
        String guid = a.get("userguid");
        String seq = a.get("sequenceid");
        return (!TextUtils.isEmpty(guid) && guid.equals(b.get("userguid")))
                || (!TextUtils.isEmpty(seq) && seq.equals(b.get("sequenceid")));
    }

    private static List<Map<String, String>> parseUsers(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                if (e.isJsonObject()) {
                    list.add(toMap(e.getAsJsonObject()));
                } else if (e.isJsonPrimitive()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userguid", e.getAsString());
                    list.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 只取简单类型的字段
     */
    private static Map<String, String> toMap(JsonObject obj) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }
}
