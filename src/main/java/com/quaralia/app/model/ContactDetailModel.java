/*
 * Loads and keeps the detail record of one contact, or of the signed-in user, from the contact
 * provider reached through the plugin router. The constructor used fixes the mode: the first looks
 * a contact up by userguid or sequenceid, and the second marks the model as "my info" and takes
 * the userguid from the stored user info. getLocalData reads the local store and then the
 * contact's second-level units, while getServerData gets both in one server call. Each fills
 * userDetail and secoundOUList before calling back with null, so the getters are meaningful only
 * after a successful load.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.impl.IContactDetail;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailModel implements IContactDetail.IModel
{

    protected Context context;
    private String userguid;
    private String sequenceid;
    /**
     * "qim" is checked before "fastmsg". Only the contact constructor sets this, so in "my info"
     * mode it stays null and getServerData skips the photo cache.
     */
    private String imPluginName = null;
    private Gson gson;
    // mailSendUrl邮箱
    private String mailSendUrl;
    /**
     * Second-level organisation units of the contact, filled by either load path.
     */
    private List<Map<String, String>> secoundOUList;
    private Map<String, String> userDetail;

    private boolean isMyInfo;

    // 通讯录个人详情
    public ContactDetailModel(Context context, String userguid, String sequenceid)
    {
        this.context = context;
        this.userguid = userguid;
        this.sequenceid = sequenceid;
        mailSendUrl = FrmDbUtil.getConfigValue("mail-send-url");
        isMyInfo = false;
        gson = new Gson();
        if (CommonInfo.getInstance().pluginEnable("qim"))
        {
            imPluginName = "qim";
        }
        else if (CommonInfo.getInstance().pluginEnable("fastmsg"))
        {
            imPluginName = "fastmsg";
        }
    }

    // 我的详情；
    public ContactDetailModel(Context context)
    {
        this.context = context;
        isMyInfo = true;
        // mailSendUrl is not read in this mode, so getMailSendUrl returns null here.
        userguid = CommonInfo.getInstance().getUserInfo().optString("userguid");
        gson = new Gson();
    }

    @Override
    public void addCurrentContact()
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addRecentContact");
        // putAll throws a NullPointerException while userDetail is null, so this must follow a
        // successful getLocalData or getServerData; no callback is passed, so the outcome is not
        // reported.
        params.putAll(userDetail);
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", params, null);
    }

    @Override
    public void getLocalData(SimpleCallBack<JsonObject> callBack)
    {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getContactDetailInfo");
        // userguid takes priority; sequenceid is sent only when userguid is null or empty.
        if (!TextUtils.isEmpty(userguid))
        {
            param.put("userguid", userguid);
        }
        else
        {
            param.put("sequenceid", sequenceid);
        }
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                userDetail = gson.fromJson(response, new TypeToken<Map<String, String>>()
                {
                }.getType());
                // A response that parses to nothing or lacks "userguid" is reported through this
                // callback's own onFailure with code -1, so the caller sees a failure rather than
                // an empty detail.
                if (userDetail == null || userDetail.get("userguid") == null)
                {
                    onFailure(-1, null, null);
                    return;
                }
                // Stored back because a lookup by sequenceid starts without a guid, and
                // getLocalSecondOUList needs one.
                userguid = userDetail.get("userguid");
                // The caller's callback is handed on, so its onResponse fires only after the unit
                // list has also loaded.
                getLocalSecondOUList(callBack);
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
    public void getServerData(SimpleCallBack<JsonObject> callBack)
    {
        Map<String, String> param = new HashMap<>();
        // In "my info" mode no identifier is sent; the method name alone selects the signed-in
        // user.
        if (isMyInfo)
        {
            param.put("method", "getPersonalDetailInfo");
        }
        else
        {
            param.put("method", "getContactDetailInfo");
            if (!TextUtils.isEmpty(userguid))
            {
                param.put("userguid", userguid);
            }
            else
            {
                param.put("sequenceid", sequenceid);
            }
        }
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                if (response.has("secondoulist"))
                {
                    secoundOUList = gson.fromJson(response.get("secondoulist"), new TypeToken<List<Map<String, String>>>()
                    {
                    }.getType());
                    // The array is removed before the rest is parsed, because Gson cannot read an
                    // array into a String value of the flat map.
                    response.remove("secondoulist");
                }
                userDetail = gson.fromJson(response, new TypeToken<Map<String, String>>()
                {
                }.getType());
                if (imPluginName != null && userDetail != null)
                {
                    // Caches the resolved head-image address under the contact's sequenceid.
                    CommonInfo.getInstance().addPhotoUrlCache(userDetail.get("sequenceid"), CommonInfo.getInstance().getHeadUrl(userDetail.get("photourl")));
                }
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
    public Map<String, String> getUserDetailInfo()
    {
        return userDetail;
    }

    @Override
    public List<Map<String, String>> getSecondOUList()
    {
        return secoundOUList;
    }

    @Override
    public String getMailSendUrl()
    {
        return mailSendUrl;
    }

    @Override
    public String getIMPluginName()
    {
        return imPluginName;
    }

    private void getLocalSecondOUList(final SimpleCallBack callBack)
    {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getSecondOUList");
        param.put("userguid", userguid);
        PluginRouter.getInstance().route(context, "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                // Reads "infolist"; when it is absent, secoundOUList becomes null.
                secoundOUList = gson.fromJson(response.get("infolist"), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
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
}
