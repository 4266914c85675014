/*
 * Builds Retrofit calls for the contact and group REST endpoints without sending them; callers run
 * the returned Call themselves. Each method puts its arguments into a JsonObject, resolves the
 * business REST base URL through getDefalutBaseUrl, gets a token-bearing IContactApi from
 * OkHttpUtil, and passes the JSON text as the single argument of the matching interface method. A
 * null return means no API instance was available, or, for a few methods, that a required id was
 * null, so callers must check for it before use.
 */
package com.quaralia.contact.restapi;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ContactApiCall {

    /**
     * Appends a trailing slash only when one is missing, e.g. "api/rest" becomes "api/rest/" and
     * "api/rest/" is unchanged; a null URL stays null and is handed to getApiWithToken as is.
     */
    private static String getDefalutBaseUrl() {
        String baseUrl = CommonInfo.getInstance().getBusinessRestUrl();
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    /**
     * 获取token对应用户的用户信息
     * */
    public static Call<ResponseBody> getUserInfo() {
        // The body carries only the device number, taken with the application context.
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("devicenumber", DeviceUtil.getDeviceId(AppUtil.getApplication()));
        return api.getUserInfo(paramObj.toString());
    }

    /**
     * 获取组织详细信息
     * */
    public static Call<ResponseBody> getOuInfo(String ouGuid) {
        String customURL = getDefalutBaseUrl();
        // The current base URL is read on every call, so a changed REST URL is passed to
        // getApiWithToken the next time any method runs.
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramObj = new JsonObject();
        // Sends only the department guid.
        paramObj.addProperty("ouguid", ouGuid);
        return api.getOuInfo(paramObj.toString());
    }

    /**
     * 获取多人用户详细信息
     * */
    public static Call<ResponseBody> getUserInfoList(String userNames, String userLoginIds) {
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramObj = new JsonObject();
        // Null arguments become empty strings, so both keys are always present in the body.
        paramObj.addProperty("userguid", userNames == null ? "" : userNames);
        paramObj.addProperty("sequenceid", userLoginIds == null ? "" : userLoginIds);
        return api.getUserInfoList(paramObj.toString());
    }

    /**
     *
     * 全量组织信息
     * */
    public static Call<ResponseBody> getAllOUList() {
        String baseUrl = getDefalutBaseUrl();
        // The base URL is read per call from the same CommonInfo value the sync model compares
        // against its stored URL.
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        // The full department list takes no parameters, so an empty JSON object is sent.
        JsonObject paramObj = new JsonObject();
        return api.getAllOuList(paramObj.toString());
    }

    /**
     * 获取所有用户信息列表
     * */
    public static Call<ResponseBody> getAllUserList(int pageIndex, int pageSize) {
        // The sync model calls this once per page, with pageIndex starting at 1.
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramsObj = new JsonObject();
        // Empty parent guid and keyword go with the caller's page; getAllUserListWihtOUGuid sends
        // the same body shape with a parent guid filled in.
        paramsObj.addProperty("parentouguid", "");
        paramsObj.addProperty("keyword", "");
        paramsObj.addProperty("currentpageindex", pageIndex);
        paramsObj.addProperty("pagesize", pageSize);
        return api.getAllUserList(paramsObj.toString());
    }

    /**
     * 根据组织guid获取所有用户信息列表
     * */
    public static Call<ResponseBody> getAllUserListWihtOUGuid(String ouGuid, int pageIndex, int pageSize) {
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramsObj = new JsonObject();
        // Same endpoint as getAllUserList, with the parent department set to ouGuid.
        paramsObj.addProperty("parentouguid", ouGuid);
        paramsObj.addProperty("keyword", "");
        paramsObj.addProperty("currentpageindex", pageIndex);
        paramsObj.addProperty("pagesize", pageSize);
        return api.getAllUserList(paramsObj.toString());
    }

    /**
     * 获取部门变更信息列表
     * */
    public static Call<ResponseBody> getMakeOUList(String lastSynTime) {
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        JsonObject paramsObj = new JsonObject();
        // lastSynTime is sent as given; the sync model passes the time it stored after its last
        // completed pass.
        paramsObj.addProperty("lasttime", lastSynTime);
        return api.getMakeOuList(paramsObj.toString());
    }

    /**
     * 获取用户变更信息列表
     * */
    public static Call<ResponseBody> getMakeUserList(String lastSynTime) {
        // The JSON is built before the API lookup here, so it is created even when null is
        // returned; the result is the same either way.
        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("lasttime", lastSynTime);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getMakeUserList(paramsObj.toString());
    }

    /**
     * 请求下级部门
     * */
    public static Call<ResponseBody> getOUList(String ouguid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ouguid", ouguid);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        // A null ouguid returns null just as a missing API does, so a null result alone does not
        // tell the caller which one occurred.
        if (ouguid == null || api == null) {
            return null;
        }
        return api.getOuList(jsonObject.toString());
    }

    /**
     * 请求所有上级及自身部门
     * */
    public static Call<ResponseBody> getAllparentOU(String ouguid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ouguid", ouguid);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        // Same null rule as getOUList.
        if (ouguid == null || api == null) {
            return null;
        }
        return api.getAllParentOU(jsonObject.toString());
    }

    /**
     * 获取人员详细信息
     * */
    public static Call<ResponseBody> getUserDetail(String userguid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userguid", userguid);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        // A null userguid yields null, as in getOUList.
        if (userguid == null || api == null) {
            return null;
        }
        return api.getUserDetail(jsonObject.toString());
    }

    /**
     * 搜索人员
     * */
    public static Call<ResponseBody> searchUserList(String keyword, int pageIndex, int pageSize) {
        JsonObject paramObj = new JsonObject();
        // keyword is sent as given, null included, whereas getGroupMemberList substitutes "" for a
        // null keyword.
        paramObj.addProperty("keyword", keyword);
        paramObj.addProperty("currentpageindex", pageIndex);
        paramObj.addProperty("pagesize", pageSize);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.searchUserList(paramObj.toString());
    }

    /**
     * 获取个人详细信息
     * */
    public static Call<ResponseBody> getPersonalDetail() {
        // Sends an empty JSON object.
        JsonObject paramObj = new JsonObject();
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getPersonalDetail(paramObj.toString());
    }

    /**
     * 获取人员详细信息
     * */
    public static Call<ResponseBody> getUserDetailWithSequenceid(String sequenceid) {
        JsonObject paramObj = new JsonObject();
        // Looks the person up by sequenceid rather than by userguid.
        paramObj.addProperty("sequenceid", sequenceid);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getUserDetailWithSequenceid(paramObj.toString());
    }

    /**
     * 修改个人信息
     * */
    public static Call<ResponseBody> editPersonalInfo(String lable, String newInfo) {
        JsonObject paramObj = new JsonObject();
        // The caller names the field: editPersonalInfo(name, value) sends {name: value}, so one
        // call changes one field.
        paramObj.addProperty(lable, newInfo);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editPersonalInfo(paramObj.toString());
    }

    /**
     * 修改个人密码
     * */
    public static Call<ResponseBody> editPersonalPwd(String oldPwd, String newPwd) {
        JsonObject paramsObj = new JsonObject();
        // The login id is taken from the user info cached in CommonInfo, not passed in; the old
        // and new passwords go in the same body.
        paramsObj.addProperty("loginid", CommonInfo.getInstance().getUserInfo().optString("loginid"));
        paramsObj.addProperty("oldpwd", oldPwd);
        paramsObj.addProperty("newpwd", newPwd);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editPersonalPwd(paramsObj.toString());
    }

    /**
     * 修改个人照片
     * */
    public static Call<ResponseBody> editPersonalPhoto(String type, String content) {
        JsonObject paramsObj = new JsonObject();
        // type and content are sent as piccontenttype and piccontent; the caller decides how
        // content is encoded.
        paramsObj.addProperty("piccontenttype", type);
        paramsObj.addProperty("piccontent", content);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editPersonalPhoto(paramsObj.toString());
    }

//    获取群组列表
    public static Call<ResponseBody> getGroupList(boolean bPublic) {
        JsonObject paramsObj = new JsonObject();
        // true sends type "public"; false sends an empty type.
        paramsObj.addProperty("type", bPublic ? "public" : "");
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getGroupList(paramsObj.toString());
    }

    //    获取群组成员
    public static Call<ResponseBody> getGroupMemberList(boolean bPublic, String groupguid, String keyword, int pageindex, int pagesize) {
        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("type", bPublic ? "public" : "");
        // Nulls become "" here, so groupguid and keyword are always present as strings.
        paramsObj.addProperty("groupguid", groupguid == null ? "" : groupguid);
        paramsObj.addProperty("keyword", keyword == null ? "" : keyword);
        paramsObj.addProperty("currentpageindex", pageindex);
        paramsObj.addProperty("pagesize", pagesize);
        String baseUrl = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(baseUrl, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.getGroupMemberList(paramsObj.toString());
    }

    //添加个人群组 {type:"", groupname:"", ordernumber:0}
    public static Call<ResponseBody> addMyGroup(String groupname) {
        JsonObject paramObj = new JsonObject();
        // New groups always get an empty type and ordernumber 0; only the name varies.
        paramObj.addProperty("type", "");
        paramObj.addProperty("groupname", groupname);
        paramObj.addProperty("ordernumber", 0);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.addMyGroup(paramObj.toString());
    }

    //编辑个人群组 {groupname:"", groupguid:"", ordernumber:0}
    public static Call<ResponseBody> editMyGroup(String groupname, String groupguid) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("groupname", groupname);
        paramObj.addProperty("groupguid", groupguid);
        // ordernumber is set to 0 on every edit.
        paramObj.addProperty("ordernumber", 0);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.editMyGroup(paramObj.toString());
    }

    //    删除个人群组
    public static Call<ResponseBody> deleteMyGroup(String groupguid) {
        JsonObject paramObj = new JsonObject();
        // The group is identified by groupguid alone.
        paramObj.addProperty("groupguid", groupguid);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.deleteMyGroup(paramObj.toString());
    }

    //    添加个人群组成员 {groupguid:"", objectguid:""}
    public static Call<ResponseBody> addMyGroupMember(String groupguid, String objectguid) {
        JsonObject paramObj = new JsonObject();
        // objectguid names the member being added to the group groupguid.
        paramObj.addProperty("groupguid", groupguid);
        paramObj.addProperty("objectguid", objectguid);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.addMyGroupMember(paramObj.toString());
    }

    //    删除个人群组成员 {groupguid:"", objectguid:""}
    public static Call<ResponseBody> deleteMyGroupMember(String groupguid, String objectguid) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("groupguid", groupguid);
        // Same body as addMyGroupMember, sent to the delete endpoint.
        paramObj.addProperty("objectguid", objectguid);
        String customURL = getDefalutBaseUrl();
        IContactApi api = OkHttpUtil.getApiWithToken(customURL, IContactApi.class);
        if (api == null) {
            return null;
        }
        return api.deleteMyGroupMember(paramObj.toString());
    }

}
