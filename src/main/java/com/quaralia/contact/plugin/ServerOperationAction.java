/*
 * Routes a string-keyed argument map from the plugin layer to contact, group, personal-profile and
 * organization operations, choosing the handler by the case-insensitive "method" entry. Most
 * handlers build a Retrofit call through ContactApiCall and run it with SimpleRequest, handing the
 * caller's callback straight in. A few wrap that callback to reshape the JSON first, such as
 * renaming list keys to "infolist" or unwrapping "ouinfo". Others update local state before
 * forwarding: the cached head image, the photourl kept in CommonInfo user info, or the contact
 * database. Organization sync goes instead to a lazily created SynOrgnazationModel kept in a
 * field, so a request made while a sync is running is refused.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.db.ContactDbUtil;
import com.quaralia.contact.presenter.SynOrgnazationModel;
import com.quaralia.contact.restapi.ContactApiCall;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 联系人相关的网络操作
 */
public class ServerOperationAction extends PluginAction {
    /**
     * 获取上级部门列表
     */
    public static final String GetParentOUList = "getParentOUList";
    /**
     * 获取联系人信息
     */
    public static final String GetUserInfo = "getUserInfo";
    /**
     * 获取联系人信息(通过userguid或sequenceid)
     */
    public static final String GetUserInfoList = "getUserInfoList";
    /**
     * 获取联系人基本信息
     */
    public static final String GetContactDetailInfo = "getContactDetailInfo";
    /**
     * 获取个人基本信息
     */
    public static final String GetPersonalDetailInfo = "getPersonalDetailInfo";
    /**
     * 获取部门与部门下成员
     */
    public static final String GetOUAndUserList = "getOUAndUserList";
    /**
     * 获取群组列表
     */
    public static final String GetGroupList = "getGroupList";
    /**
     * 获取群组成员列表
     */
    public static final String GetGroupMemberList = "getGroupMemberList";
    /**
     * 新增我的群组
     */
    public static final String AddMyGroup = "addMyGroup";
    /**
     * 编辑我的群组
     */
    public static final String EditMyGroup = "editMyGroup";
    /**
     * 删除我的群组
     */
    public static final String DeleteMyGroup = "deleteMyGroup";
    /**
     * 添加我的群组成员
     */
    public static final String AddMyGroupMember = "addMyGroupMember";
    /**
     * 删除我的群组成员
     */
    public static final String DeleteMyGroupMember = "deleteMyGroupMember";
    /**
     * 编辑个人头像
     */
    public static final String UpdatePersonalPhoto = "updatePersonalPhoto";
    /**
     * 编辑个人信息
     */
    public static final String EditPersonalInfo = "editPersonalInfo";
    /**
     * 编辑个人密码
     */
    public static final String EditPersonalPwd = "editPersonalPwd";
    /**
     * 同步组织结构
     */
    public static final String SynOrganization = "synOrganization";
    /**
     * 通过关键字搜索联系人
     */
    public static final String SearchContactsWithKeyword = "searchContactsWithKeyword";
    /**
     * 通过sequenceid获取联系人详细信息
     */
    public static final String GetUserDetailWithSequenceid = "getUserDetailWithSequenceid";
    /**
     * 拉取全部成员
     */
    public static final String GetAllUserListWithOUGuid = "getAllUserListWithOUGuid";
    /**
     * 获取部门基本信息
     */
    public static final String GetOuInfo = "getOUInfo";

    /**
     * Created on the first invoke and reused afterwards; the detail handlers use it to turn a
     * response into a UserDetailBean, which works because they are private and reached only
     * through invoke.
     */
    private Gson gson;
    /**
     * Kept across invocations so that isSyning reflects a sync started by an earlier call on this
     * same action instance.
     */
    private SynOrgnazationModel synOrgPresenter;

    /**
     * Reads every argument the handlers might need up front (keys absent from the map come back as
     * null), then picks exactly one handler by the "method" value.
     */
    @Override
    public void invoke(Context context, Map<String, String> args, final SimpleCallBack<JsonObject> callBack) {
        // Lazy creation ensures the Gson used inside the response callbacks exists before any
        // request is sent.
        if (gson == null) {
            gson = new Gson();
        }

        // Nothing runs unless checkNotNull accepts the argument map; when it returns false this
        // method does nothing more.
        if (checkNotNull(args, callBack)) {
            // Compared with equalsIgnoreCase, so "GETUSERINFO" selects the same branch as
            // "getUserInfo"; a null method matches no constant and ends in dataError.
            String method = args.get("method");
            //联系人相关
            String userguid = args.get("userguid");
            String ouguid = args.get("ouguid");
            String type = args.get("type");
            String keyword = args.get("keyword");
            String groupguid = args.get("groupguid");
            String groupname = args.get("groupname");
            String objectguid = args.get("objectguid");
            //编辑头像
            String piccontenttype = args.get("piccontenttype");
            String piccontent = args.get("piccontent");
            String issynall = args.get("issynall");
            //编辑个人信息
            String key = args.get("key");
            String value = args.get("value");
            String oldpwd = args.get("oldpwd");
            String newpwd = args.get("newpwd");
            // Paging values stay strings here; each paged handler parses them with its own
            // fallbacks.
            String currentpageindex = args.get("currentpageindex");
            String pagesize = args.get("pagesize");
            // Shared by getContactDetailInfo, getUserDetailWithSequenceid and getUserInfoList,
            // which treat it differently.
            String sequenceid = args.get("sequenceid");

            if (GetOUAndUserList.equalsIgnoreCase(method)) {//获取部门与部门下成员
                getOUAndUserList(context, ouguid, callBack);
            } else if (GetParentOUList.equalsIgnoreCase(method)) {//获取上级部门列表
                getParentOUList(context, ouguid, callBack);
            } else if (GetContactDetailInfo.equalsIgnoreCase(method)) {//获取联系人基本信息
                getContactDetailInfo(context, userguid, sequenceid, callBack);
            } else if (GetPersonalDetailInfo.equalsIgnoreCase(method)) {//获取个人基本信息
                getPersonalDetailInfo(context, callBack);
            } else if (GetUserInfo.equalsIgnoreCase(method)) { //获取联系人信息
                getUserInfo(context, callBack);
            } else if (GetGroupList.equalsIgnoreCase(method)) {//获取群组列表
                getGroupList(context, type, callBack);
            } else if (GetGroupMemberList.equalsIgnoreCase(method)) {//获取群组成员列表
                getGroupMemberList(context, type, groupguid, keyword, currentpageindex, pagesize, callBack);
            } else if (AddMyGroup.equalsIgnoreCase(method)) {//新增我的群组
                addMyGroup(context, groupname, callBack);
            } else if (EditMyGroup.equalsIgnoreCase(method)) {//编辑我的群组
                editMyGroup(context, groupname, groupguid, callBack);
            } else if (DeleteMyGroup.equalsIgnoreCase(method)) {//删除我的群组
                deleteMyGroup(context, groupguid, callBack);
            } else if (AddMyGroupMember.equalsIgnoreCase(method)) {//添加我的群组成员
                addMyGroupMember(context, groupguid, objectguid, callBack);
            } else if (DeleteMyGroupMember.equalsIgnoreCase(method)) {//删除我的群组成员
                deleteMyGroupMember(context, groupguid, objectguid, callBack);
            } else if (UpdatePersonalPhoto.equalsIgnoreCase(method)) {//编辑个人头像
                updatePersonalPhoto(context, piccontenttype, piccontent, callBack);
            } else if (EditPersonalInfo.equalsIgnoreCase(method)) {//编辑个人信息
                editPersonalInfo(context, key, value, callBack);
            } else if (EditPersonalPwd.equalsIgnoreCase(method)) {//编辑个人密码
                editPersonalPwd(context, oldpwd, newpwd, callBack);
            } else if (SynOrganization.equalsIgnoreCase(method)) {//刷新组织结构
                synOrganization(context, issynall, callBack);
            } else if (SearchContactsWithKeyword.equalsIgnoreCase(method)) {//搜索联系人
                searchUserList(context, keyword, currentpageindex, pagesize, callBack);
            } else if (GetUserDetailWithSequenceid.equalsIgnoreCase(method)) {//获取用户详细信息
                getUserDetailWithSequenceid(context, sequenceid, callBack);
            } else if (GetAllUserListWithOUGuid.equalsIgnoreCase(method)) {//拉取全部用户
                getAllUserListWithOUGuid(context, ouguid, callBack);
            } else if (GetUserInfoList.equalsIgnoreCase(method)) {//获取联系人信息列表
                getUserInfoList(context, userguid, sequenceid, callBack);
            } else if (GetOuInfo.equalsIgnoreCase(method)) {//获取部门基本信息
                getOuInfo(context, ouguid, callBack);
            } else {
                // Any method name not listed above is answered through dataError rather than
                // ignored.
                dataError(callBack);
            }
        }
    }

    /**
     * 获取群组列表
     *
     * @param context
     * @param type
     * @param callBack
     */
    private void getGroupList(Context context, String type, final SimpleCallBack<JsonObject> callBack) {

        // Only the exact, case-sensitive string "public" selects the public group list; null or
        // any other value, including "Public", passes false.
        Call<ResponseBody> call = ContactApiCall.getGroupList(TextUtils.equals("public", type));
        if (checkNotNull(call, callBack)) {
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 获取群组成员列表
     *
     * @param context
     * @param type
     * @param groupguid
     * @param keyword
     * @param currentPageIndex
     * @param pageSize
     * @param callBack
     */
    private void getGroupMemberList(Context context, String type, String groupguid, String keyword, String currentPageIndex, String pageSize, final SimpleCallBack<JsonObject> callBack) {

        // Page size falls back to -1 and page index to 1 when StringUtil.parse2int is given a
        // value it cannot use; for example pageSize "20" gives 20, while a missing pageSize gives
        // -1.
        int intPageSize = StringUtil.parse2int(pageSize, -1);
        int intCurrentPageIndex = StringUtil.parse2int(currentPageIndex, 1);
        // The "public" test is the same as in getGroupList, so both handlers agree on which list a
        // type refers to.
        Call<ResponseBody> call = ContactApiCall.getGroupMemberList(TextUtils.equals("public", type), groupguid, keyword, intCurrentPageIndex, intPageSize);
        if (checkNotNull(call, callBack)) {
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 新增我的群组
     *
     * @param context
     * @param groupname
     * @param callBack
     */
    private void addMyGroup(Context context, String groupname, final SimpleCallBack<JsonObject> callBack) {

        // Only the group name gates the request here; the server assigns the new group.
        if (checkNotNull(groupname, callBack)) {
            Call<ResponseBody> call = ContactApiCall.addMyGroup(groupname);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 编辑我的群组
     *
     * @param context
     * @param groupname
     * @param groupguid
     * @param callBack
     */
    private void editMyGroup(Context context, String groupname, String groupguid, final SimpleCallBack<JsonObject> callBack) {

        // The name is the only value checked before the request; groupguid is handed to
        // ContactApiCall as given.
        if (checkNotNull(groupname, callBack)) {
            Call<ResponseBody> call = ContactApiCall.editMyGroup(groupname, groupguid);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 删除我的群组
     *
     * @param context
     * @param groupguid
     * @param callBack
     */
    private void deleteMyGroup(Context context, String groupguid, final SimpleCallBack<JsonObject> callBack) {

        // Deletion needs the group guid; without it no request is built.
        if (checkNotNull(groupguid, callBack)) {
            Call<ResponseBody> call = ContactApiCall.deleteMyGroup(groupguid);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 添加我的群组成员
     *
     * @param context
     * @param groupguid
     * @param objectguid
     * @param callBack
     */
    private void addMyGroupMember(Context context, String groupguid, String objectguid, final SimpleCallBack<JsonObject> callBack) {

        // The group guid gates the request, while objectguid, the member to add, is passed on as
        // given.
        if (checkNotNull(groupguid, callBack)) {
            Call<ResponseBody> call = ContactApiCall.addMyGroupMember(groupguid, objectguid);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 删除我的群组成员
     *
     * @param context
     * @param groupguid
     * @param objectguid
     * @param callBack
     */
    private void deleteMyGroupMember(Context context, String groupguid, String objectguid, final SimpleCallBack<JsonObject> callBack) {

        // Same gating as adding a member: the group guid is checked and objectguid is passed
        // through.
        if (checkNotNull(groupguid, callBack)) {
            Call<ResponseBody> call = ContactApiCall.deleteMyGroupMember(groupguid, objectguid);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 修改个人头像
     *
     * @param context
     * @param tempType
     * @param tempContent
     * @param callBack
     */
    private void updatePersonalPhoto(Context context, String tempType, String tempContent, final SimpleCallBack<JsonObject> callBack) {
        // The && short-circuits, so the content is checked only after the type has passed its own
        // check.
        if (checkNotNull(tempType, callBack) && checkNotNull(tempContent, callBack)) {
            Call<ResponseBody> call = ContactApiCall.editPersonalPhoto(tempType, tempContent);
            // The caller's callback is wrapped so that the old head image is evicted from the
            // image cache and the new URL is saved before the caller hears of success.
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    //清除图片缓存
                    String imageUrl = CommonInfo.getInstance().getMyHeadUrl();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The file is deleted and the disk-cache key removed, so the next load of this
                    // URL has to fetch it again instead of showing the old picture.
                    File file = imageLoader.getDiskCache().get(imageUrl);
                    if (file != null) file.delete();
                    imageLoader.getDiskCache().remove(imageUrl);
                    // The stored URL changes only when the server returns "photourl"; otherwise
                    // user info is left untouched but the cache has still been cleared.
                    if (response.has("photourl")) {
                        String url = response.get("photourl").getAsString();
                        //保存新图片地址
                        try {
                            // User info is read, changed and written back as a string through
                            // setUserInfo.
                            JSONObject userInfo = CommonInfo.getInstance().getUserInfo();
                            userInfo.putOpt("photourl", url);
                            CommonInfo.getInstance().setUserInfo(userInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The caller gets the server's response unchanged, not the updated user info.
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                }

                @Override
                public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                    // On failure nothing local is changed; the failure is forwarded as received.
                    if (callBack != null) {
                        callBack.onFailure(failureCode, message, response);
                    }
                }
            }).call();
        }
    }

    /**
     * 编辑个人信息
     *
     * @param context
     * @param key
     * @param value
     * @param callBack
     */
    private void editPersonalInfo(Context context, String key, String value, final SimpleCallBack<JsonObject> callBack) {
        // Only the key is required; value may be null and is sent as given.
        if (checkNotNull(key, callBack)) {
            Call<ResponseBody> call = ContactApiCall.editPersonalInfo(key, value);
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 编辑个人密码
     *
     * @param context
     * @param oldpwd
     * @param newpwd
     * @param callBack
     */
    private void editPersonalPwd(Context context, String oldpwd, String newpwd, final SimpleCallBack<JsonObject> callBack) {
        if (checkNotNull(newpwd, callBack)) {
            // Both passwords are passed through MD5Util.authPassword first, so ContactApiCall
            // never receives the raw strings from the argument map.
            Call<ResponseBody> call = ContactApiCall.editPersonalPwd(MD5Util.authPassword(oldpwd), MD5Util.authPassword(newpwd));
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 通过sequenceid获取联系人详细信息
     *
     * @param context
     * @param sequenceid
     * @param callBack
     */
    private void getUserDetailWithSequenceid(Context context, String sequenceid, final SimpleCallBack<JsonObject> callBack) {
        // The sequence id is required; this route skips the database update that
        // getContactDetailInfo performs.
        if (checkNotNull(sequenceid, callBack)) {
            Call<ResponseBody> call = ContactApiCall.getUserDetailWithSequenceid(sequenceid);
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 拉取全部成员
     *
     * @param context
     * @param ouGuid
     * @param callBack
     */
    private void getAllUserListWithOUGuid(Context context, String ouGuid, final SimpleCallBack<JsonObject> callBack) {
        if (checkNotNull(ouGuid, callBack)) {
            // Uses fixed page index 1 and page size -1, the same values the paged handlers fall
            // back to.
            Call<ResponseBody> call = ContactApiCall.getAllUserListWihtOUGuid(ouGuid, 1, -1);
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 获取联系人信息列表
     *
     * @param userguid
     * @param sequenceid
     * @param callBack
     */
    private void getUserInfoList(Context context, String userguid, String sequenceid, final SimpleCallBack<JsonObject> callBack) {
        // Either id is enough; only when both are null is the request rejected. When both are
        // present, both are sent together.
        if (userguid == null && sequenceid == null) {
            dataError(callBack);
        } else {
            Call<ResponseBody> call = ContactApiCall.getUserInfoList(userguid, sequenceid);
            new SimpleRequest(context, call, callBack).call();
        }
    }

    /**
     * 获取联系人信息
     *
     * @param context
     */
    private void getUserInfo(Context context, final SimpleCallBack<JsonObject> callBack) {
        Call<ResponseBody> call = ContactApiCall.getUserInfo();
        if (checkNotNull(call, callBack)) {
            // Turns automatic token refresh off for this one request; all other handlers here use
            // SimpleRequest's default setting.
            new SimpleRequest(context, call, callBack).setAutoRefreshToken(false).call();
        }
    }

    /**
     * 获取上级部门列表
     *
     * @param context
     */
    private void getParentOUList(final Context context, String ouGuid, final SimpleCallBack<JsonObject> callBack) {
        if (checkNotNull(ouGuid, callBack)) {
            // A blank or whitespace-only guid, e.g. "  ", trims to "" and returns an empty
            // JsonObject at once without any network call.
            if ("".equals(ouGuid.trim())) {//ouguid为空字符串时直接返回空结果
                callBack.onResponse(new JsonObject());
            } else {
                Call<ResponseBody> call = ContactApiCall.getAllparentOU(ouGuid);
                if (checkNotNull(call, callBack)) {
                    new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            JsonObject result = new JsonObject();
                            // The "parentoulist" array is renamed to "infolist"; if it is missing
                            // or not an array, the caller still gets a success with an empty
                            // object.
                            if (response.has("parentoulist") && response.get("parentoulist") instanceof JsonArray) {
                                result.add("infolist", response.get("parentoulist"));
                            }
                            callBack.onResponse(result);
                        }

                        @Override
                        public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                            callBack.onFailure(failureCode, message, response);
                        }
                    }).call();
                }
            }


        }
    }

    /**
     * 获取联系人基本信息
     *
     * @param context
     */
    private void getContactDetailInfo(final Context context, String userguid, String sequenceid, final SimpleCallBack<JsonObject> callBack) {
        // With both ids null the request is refused; otherwise the sequence id wins. For example,
        // userguid "a" with sequenceid "5" queries by sequence id, and userguid "a" alone queries
        // by user guid.
        if (userguid == null && sequenceid == null) {
            dataError(callBack);
        } else {
            Call<ResponseBody> call = null;
            if (sequenceid == null) {
                call = ContactApiCall.getUserDetail(userguid);
            } else {
                call = ContactApiCall.getUserDetailWithSequenceid(sequenceid);
            }
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // The response is converted through its JSON text into a UserDetailBean
                        // and written to the local contact database before the caller is notified,
                        // so a caller can read the stored detail once it gets the response.
                        UserDetailBean bean = gson.fromJson(response.toString(), UserDetailBean.class);
                        ContactDbUtil.updateUserDetail(bean);
                        if (callBack != null) {
                            callBack.onResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                        if (callBack != null) {
                            callBack.onFailure(failureCode, message, response);
                        }
                    }
                }).call();
            }
        }
    }

    /**
     * 获取个人基本信息
     *
     * @param context
     */
    private void getPersonalDetailInfo(final Context context, final SimpleCallBack<JsonObject> callBack) {
        Call<ResponseBody> call = ContactApiCall.getPersonalDetail();
        if (checkNotNull(call, callBack)) {
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    //如果头像地址发生变化再保存一下
                    try {
                        // oldUrl comes from optString, giving "" when absent, and newUrl is null
                        // when "photourl" is missing or JSON null. A null newUrl leaves the stored
                        // key as it was, because putOpt ignores null values.
                        String oldUrl = CommonInfo.getInstance().getUserInfo().optString("photourl");
                        String newUrl = response.has("photourl") && !response.get("photourl").isJsonNull() ? response.get("photourl").getAsString() : null;
                        // User info is rewritten only when the URL differs, avoiding a save on
                        // every profile fetch.
                        if (!TextUtils.equals(newUrl, oldUrl)) {
                            JSONObject userInfo = CommonInfo.getInstance().getUserInfo();
                            userInfo.putOpt("photourl", newUrl);
                            CommonInfo.getInstance().setUserInfo(userInfo.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Like the contact detail handler, the personal detail is also stored through
                    // ContactDbUtil before being forwarded.
                    UserDetailBean bean = gson.fromJson(response.toString(), UserDetailBean.class);
                    ContactDbUtil.updateUserDetail(bean);
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                }

                @Override
                public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(failureCode, message, response);
                    }
                }
            }).call();
        }
    }

    /**
     * 获取部门与部门下成员列表
     *
     * @param context
     * @param ouguid
     * @param callBack
     */
    private void getOUAndUserList(final Context context, String ouguid, final SimpleCallBack<JsonObject> callBack) {
        // A null guid is rejected; unlike getParentOUList, an empty guid is still sent to the
        // server.
        if (checkNotNull(ouguid, callBack)) {
            Call<ResponseBody> call = ContactApiCall.getOUList(ouguid);
            if (checkNotNull(call, callBack)) {
                new SimpleRequest(context, call, callBack).call();
            }
        }
    }

    /**
     * 关键字搜索
     *
     * @param context
     * @param keyword
     * @param callBack
     */
    private void searchUserList(final Context context, String keyword, String currentPageIndex, String pageSize, final SimpleCallBack<JsonObject> callBack) {
        // TextUtils.isEmpty rejects both null and "", so a search is never sent without a keyword.
        if (TextUtils.isEmpty(keyword)) {
            dataError(callBack);
            return;
        }
        // Same fallbacks as the group member list: -1 for page size and 1 for page index.
        int size = StringUtil.parse2int(pageSize, -1);
        Call<ResponseBody> call = ContactApiCall.searchUserList(keyword, StringUtil.parse2int(currentPageIndex, 1), size);
        if (checkNotNull(call, callBack)) {
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(JsonObject response) {
                    // With no caller callback, the response is dropped without being reshaped.
                    if (callBack != null) {
                        JsonObject result = new JsonObject();
                        // instanceof is false for a missing key, so a response without "userlist"
                        // yields no "infolist"; "usercount" is copied as-is when present.
                        if (response.get("userlist") instanceof JsonArray) {
                            result.add("infolist", response.get("userlist"));
                        }
                        if (response.has("usercount")) {
                            result.add("usercount", response.get("usercount"));
                        }
                        callBack.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(failureCode, message, response);
                    }
                }
            }).call();
        }
    }

    /**
     * 组织结构同步
     *
     * @param context
     * @param callBack
     */
    private void synOrganization(final Context context, String issynall, final SimpleCallBack<JsonObject> callBack) {
        // Created once and reused, so later calls can see whether the earlier sync is still
        // running.
        if (synOrgPresenter == null) {
            synOrgPresenter = new SynOrgnazationModel();
        }

        // A second request during a sync fails at once with code -1, the in-progress message and
        // no response object; the running sync keeps its original callback.
        if (synOrgPresenter.isSyning()) {
            if (callBack != null) {
                callBack.onFailure(-1, "正在同步...", null);
            }
        } else {
            // The callback is set before startSyn so this caller receives the sync result; each
            // new sync replaces the callback of the previous one.
            synOrgPresenter.setCallBack(callBack);
            // Only the string "1" turns on full sync; null, "true" or any other value gives an
            // incremental sync flag of false.
            synOrgPresenter.setSynAll(TextUtils.equals("1", issynall));
            synOrgPresenter.startSyn(context);
        }
    }

    /**
     * 获取部门基本信息
     *
     * @param context
     * @param callBack
     */
    private void getOuInfo(Context context, String ouGuid, final SimpleCallBack<JsonObject> callBack) {
        // Only null is rejected; an empty guid is still sent to the server.
        if (ouGuid == null) {
            dataError(callBack);
        } else {
            Call<ResponseBody> call = ContactApiCall.getOuInfo(ouGuid);
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(JsonObject response) {
                    // On success the caller receives only the inner "ouinfo" object, not the whole
                    // response.
                    if (response.has("ouinfo") && response.get("ouinfo") instanceof JsonObject) {
                        if (callBack != null) {
                            callBack.onResponse(response.get("ouinfo").getAsJsonObject());
                        }
                    } else {
                        // A response without an "ouinfo" object goes through this wrapper's own
                        // onFailure, so the caller sees a failure with code -1, no message and the
                        // full response.
                        onFailure(-1, null, response);
                    }
                }

                @Override
                public void onFailure(int failureCode, @Nullable String message, @Nullable JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(failureCode, message, response);
                    }
                }
            }).call();
        }
    }

}
