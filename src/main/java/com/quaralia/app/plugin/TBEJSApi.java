/*
 * Static methods exposed to web pages through the JS bridge under "tbejsapi". Each method receives
 * the hosting fragment, the WebView, the call's JSON arguments and a callback to answer. They
 * cover sign-in tokens via the SSO "serverOperation" route, per-user favourites kept in a local
 * database and queried on background threads, payment hand-off to the WeChat SDK, joining live
 * voice rooms through the Tencent iLive SDK, and launching other screens or apps. Shared state
 * lives in singletons: CommonInfo holds the login state, user info and token. The favourite
 * methods scope rows by the userguid read from the user info that saveUserInfo stores.
 */
package com.quaralia.app.plugin;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.quaralia.app.R;
import com.quaralia.app.db.CollectionDbUtil;
import com.quaralia.app.db.ModuleDbOpenHelper;
import com.quaralia.app.model.CollectionBean;
import com.quaralia.app.tencent.zb.utils.CurLiveInfo;
import com.quaralia.app.tencent.zb.utils.LiveHelper;
import com.quaralia.app.tencent.zb.utils.MySelfInfo;
import com.quaralia.app.tencent.zb.views.LivePlayer;
import com.quaralia.app.util.ZTB_MessageEvent;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.mobileframenew.tb.wxapi.WXPayEntryActivity;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBEJSApi implements IBridgeImpl {
    /**
     * Namespace the class is registered under in ApplicationLogic; pages reach these methods
     * through this name.
     */
    public static String RegisterName = "tbejsapi";

    /**
     * Logs in through the SSO provider route. loginId and pwd become loginid and password, and
     * then every entry of the extraParams JSON string is merged on top, so an extra key such as
     * password or method replaces the value set here. On success the shared login state is set to
     * true before the page is told, so code that reads CommonInfo after the callback already sees
     * the user as logged in.
     */
    public static void getToken(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        String extraParamsStr = jsonObject.optString("extraParams");
        Gson gson = new Gson();
        // Gson parses the string into a plain HashMap; a missing extraParams makes optString
        // return an empty string, Gson then yields null, and the merge below is skipped.
        Map extraParams = gson.fromJson(extraParamsStr, new HashMap<String, Object>().getClass());
        String username = jsonObject.optString("loginId");
        String pwd = jsonObject.optString("pwd");
        Map<String, String> params = new HashMap<>();
        params.put("method", "getToken");
        params.put("loginid", username);
        params.put("loginid", username);
        params.put("password", pwd);
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        PluginRouter.getInstance().route(webView.getContext(), "sso.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject t) {
                //更改登录状态信息
                CommonInfo.getInstance().setLoginState(true);
                callback.applySuccess();
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject errData) {
                callback.applyFail(strMsg);
            }
        });
    }

    /**
     * 用户息保存 （userInfo）
     */
    public static void saveUserInfo(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Stores the userInfo string exactly as given; the favourite methods later read userguid
        // from this stored value.
        String userInfo = jsonObject.optString("userInfo");
        CommonInfo.getInstance().setUserInfo(userInfo);
        callback.applySuccess();
    }

    /**
     * 刷新token （isAutoLogOut）
     */
    public static void refreshToken(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // The flag is forwarded unchanged as isautologout; when the page omits it, optString
        // supplies an empty string.
        String isAutoLogOut = jsonObject.optString("isAutoLogOut");
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        params.put("isautologout", isAutoLogOut);
        PluginRouter.getInstance().route(webView.getContext(), "sso.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject t) {
                callback.applySuccess();
            }

            @Override
            public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject errData) {
                callback.applyFail(strMsg);
            }
        });
    }

    /**
     * 登出
     */
    public static void loginOut(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        //清除自动登录提示
        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        // Blanks the Tips column in Frame_Module so no auto-login prompt is left for any module.
        ContentValues values = new ContentValues();
        values.put("Tips", "");
        // The clause Tips<>? with an empty argument matches only rows whose tip is non-empty; rows
        // where Tips is NULL do not match, because a comparison with NULL is never true in SQL.
        db.update("Frame_Module", values, "Tips<>?", new String[]{""});
        db.close();

        Map<String, String> params = new HashMap<>();
        params.put("method", "cancelToken");
        // The cancel request is routed with no callback, so its outcome is not observed. The local
        // token is cleared and success is reported straight away, whatever the server does.
        PluginRouter.getInstance().route(webView.getContext(), "sso.provider.serverOperation", params, null);
        CommonInfo.getInstance().clearToken();
        callback.applySuccess();
    }

    /**
     * 联动刷新首页（page）
     */
    public static void refushHomepage(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Posts the main-page resume event on the default EventBus for subscribers to refresh the
        // home page. Success is reported right after posting.
        EventBus.getDefault().post(new MessageEvent(ZTB_MessageEvent.EJS_MAIN_ONRESUME));
        callback.applySuccess();
    }

    /**
     * 打开视频直播页面 （url）
     */
    public static void gotoLiveActivity(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        String url = jsonObject.optString("url");
        // Opens LivePlayer from the WebView's context; a missing url reaches it as an empty
        // string.
        Intent intent = new Intent(webView.getContext(), LivePlayer.class);
        intent.putExtra("url", url);
        webView.getContext().startActivity(intent);
        callback.applySuccess();
    }

    /**
     * 查询服务收藏 返回收藏信息列表（bean）
     * pageSize:每页条数
     * pageIndex:页码数量
     */
    public static void getCollections(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Defaults to 20 rows per page and page 1 when the page omits these values.
        final int pageSize = jsonObject.optInt("pageSize", 20);
        final int pageIndex = jsonObject.optInt("pageIndex", 1);
        // The query runs on a new thread to keep database work off the calling thread, so the
        // callback is invoked from that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Favourites are scoped to the userguid in the saved user info; when that key is
                // missing the lookup uses an empty string.
                String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid") == null ? "" : CommonInfo.getInstance().getUserInfo().optString("userguid");
                List<Map<String, String>> dataList = CollectionDbUtil.getLocalCollections(userguid, pageSize, pageIndex);
                Gson gson = new Gson();
                // The row maps are serialized with Gson and then reparsed into a JSONArray, so the
                // result carries org.json values. For example, two stored rows come back as a
                // two-element collectionInfo array.
                String collectionInfoJS = gson.toJson(dataList);
                Map<String, Object> result = new HashMap<>();
                try {
                    result.put("collectionInfo", new JSONArray(collectionInfoJS));
                    callback.applySuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.applyFail(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 保存收藏 （bean）
     * CollectionBean收藏实体类
     * type:服务类型
     * msgGuid:服务guid
     * title:服务的标题
     */
    public static void saveCollections(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        Gson gson = new Gson();
        // Gson first fills any bean fields whose names match keys in the arguments. Then type,
        // msgGuid and title are assigned explicitly, as empty strings when absent.
        final CollectionBean collectionBean = gson.fromJson(String.valueOf(jsonObject), CollectionBean.class);
        collectionBean.type = jsonObject.optString("type");
        collectionBean.msgGuid = jsonObject.optString("msgGuid");
        collectionBean.title = jsonObject.optString("title");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (collectionBean != null) {
                    String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid") == null ? "" : CommonInfo.getInstance().getUserInfo().optString("userguid");
                    String currentTime = DateUtil.getCurrentTime();
                    // The collection time and owner are set on the worker thread just before the
                    // insert, so they replace any values the page sent for those fields.
                    collectionBean.collectionTime = currentTime;
                    collectionBean.userGuid = userguid;
                    long result = CollectionDbUtil.saveLocalCollection(collectionBean.toContentValues());
                    // The insert result is treated as a row id: -1 marks failure, and 0 or more
                    // counts as saved.
                    if (result > -1) {
                        callback.applySuccess();
                    } else {
                        callback.applyFail(webView.getContext().getString(R.string.toast_operation_fail));
                    }
                } else {
                    callback.applyFail(webView.getContext().getString(R.string.status_request_error));
                }
            }
        }).start();
    }

    /**
     * 删除收藏 （msgGuid）
     */
    public static void delCollection(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        final String msgGuid = jsonObject.optString("msgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid") == null ? "" : CommonInfo.getInstance().getUserInfo().optString("userguid");
                // Succeeds only when at least one row was deleted; removing a msgGuid that was
                // never saved reports the operation-failed message.
                int result = CollectionDbUtil.delLocalCollection(userguid, msgGuid);
                if (result > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(webView.getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }

    /**
     * 删除所有收藏 （）
     */
    public static void delAllCollections(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid") == null ? "" : CommonInfo.getInstance().getUserInfo().optString("userguid");
                // Succeeds only when at least one row was removed, so clearing an already empty
                // list also reports the operation-failed message.
                int result = CollectionDbUtil.delAllLocalCollections(userguid);
                if (result > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(webView.getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }

    /**
     * 是否收藏 （msgGuid）
     * 根据msgGuid判断是否收藏
     * 是否已收藏（isCollection）
     */
    public static void isCollection(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        final String msgGuid = jsonObject.optString("msgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid") == null ? "" : CommonInfo.getInstance().getUserInfo().optString("userguid");
                boolean isCollection = CollectionDbUtil.isCollection(userguid, msgGuid);
                Map<String, Object> map = new HashMap<>();
                // Sent to the page as the integer 1 or 0 rather than as a boolean.
                map.put("isCollection", isCollection ? 1 : 0);
                callback.applySuccess(map);
            }
        }).start();
    }

    /**
     * 唤起微信支付 (params) ->(appid,partnerid,prepayid,package,noncestr,timestamp,sign)
     */
    public static void startWXPay(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        String appId = jsonObject.optString("appid");
        String partnerId = jsonObject.optString("partnerid");
        String prepayId = jsonObject.optString("prepayid");
        final String packageValue = jsonObject.optString("package");
        String nonceStr = jsonObject.optString("noncestr");
        String timeStamp = jsonObject.optString("timestamp");
        String sign = jsonObject.optString("sign");

        // The app id is written to the framework config under WX_PAY_APP_ID on the calling thread,
        // before the worker thread sends the request.
        FrmDbUtil.setConfigValue("WX_PAY_APP_ID", appId);
        final PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The API is created and registered with the request's app id on a worker thread,
                // and then the payment request is sent. This method never answers the callback
                // itself; it stores the callback in the static WXPayEntryActivity.callback field,
                // and a later payment overwrites the stored one.
                IWXAPI api = WXAPIFactory.createWXAPI(webView.getContext(), null);
                api.registerApp(req.appId);
                api.sendReq(req);
                WXPayEntryActivity.callback = callback;
            }
        }).start();
    }

    //建立语音直播
    public static void voiceQuestion1(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Joins a fixed room with fixed ids: the SDK is initialized with zero for both numeric
        // arguments, the user logs in, and on success enters as a guest with camera and mic off.
        // Results are shown only as toasts, and the page's callback is never answered.
        String mUserID = jsonObject.optString("userid"); //用户ID
        String userSig = jsonObject.optString("usersig"); //用户签名

        //****输入自己的参数 id accoutType
        int accountType = 0;
        ILiveSDK.getInstance().initSdk(webView.getContext(), 0, accountType);
        //初始化房间（房间相关操作属性）
        ILiveRoomConfig liveRoomConfig = new ILiveRoomConfig();
        ILiveRoomManager.getInstance().init(liveRoomConfig);
        ILiveLoginManager.getInstance().iLiveLogin(mUserID, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveRoomOption liveRoomOption = new ILiveRoomOption("e13055ac-cc0a-4beb-8c26-41ce6c30b36a7dcc27a8-8ad9-4d53-bf40-e6b9bf8c2e58")
                        .imGroupId("1547100263").autoCamera(false)
                        .controlRole("LiveGuest")//学生端
                        //进房间、收音频、收摄像头视频、收屏幕视频
                        .authBits(170L)
                        .videoRecvMode(1)
                        .autoMic(false);

                // The room number is the same digit string used as the IM group id above, parsed
                // to an int.
                ILiveRoomManager.getInstance().joinRoom(Integer.parseInt("1547100263"), liveRoomOption, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {

                        ToastUtil.toastShort(webView.getContext(), "加入房间成功");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.toastShort(webView.getContext(), errMsg);
                    }
                });

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShort(webView.getContext(), errMsg);
            }
        });
    }

    /**
     * 建立语音直播间
     *
     * @param jsonObject userId,zcruserid，roomId
     */
    public static void voiceQuestion(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Unlike voiceQuestion1, the user, host and room come from the arguments, and entering the
        // room is delegated to LiveHelper, which receives the page's callback.
        String SelfID = jsonObject.optString("userid"); //用户ID
        String HostID = jsonObject.optString("zcruserid"); //房间主持人
        String RoomID = jsonObject.optString("roomid"); //房间id
        String userSig = jsonObject.optString("usersig"); //用户签名
        Log.i("voiceQuestion-userID", SelfID);
        Log.i("voiceQuestion-zcruserid", HostID);
        Log.i("voiceQuestion-roomid", RoomID);
        //****输入自己的参数 id accoutType
        int accountType = 0;
        ILiveSDK.getInstance().initSdk(webView.getContext(), 0, accountType);
        //初始化房间（房间相关操作属性）
        ILVLiveConfig liveRoomConfig = new ILVLiveConfig();
        // Live messages go to the MessageEvent singleton from the zb utils package, not to the
        // core receiver MessageEvent imported at the top.
        liveRoomConfig.setLiveMsgListener(com.quaralia.app.tencent.zb.utils.MessageEvent.getInstance());

        ILVLiveManager.getInstance().init(liveRoomConfig);
        // Room details are written into the CurLiveInfo and MySelfInfo singletons only after login
        // succeeds, and startEnterRoom runs last, once all of them are set.
        ILiveLoginManager.getInstance().iLiveLogin(SelfID, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

                LiveHelper mLiveHelper = new LiveHelper(webView.getContext(), null, callback);
                CurLiveInfo.setHostID(HostID);
                try {
                    // A roomid that is not an integer, including an empty one, fails the call with
                    // the parse message and the room is not entered. The host id has already been
                    // stored by that point.
                    CurLiveInfo.setRoomNum(Integer.parseInt(RoomID));
                } catch (NumberFormatException e) {
                    callback.applyFail(e.getMessage());
                    return;
                }
                // The host name reuses the host id, and the avatar is left empty.
                CurLiveInfo.setHostName(HostID);
                CurLiveInfo.setHostAvator("");
                MySelfInfo.getInstance().setIdStatus(0);
                MySelfInfo.getInstance().setJoinRoomWay(false);
                mLiveHelper.startEnterRoom();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callback.applyFail(errMsg);
            }
        });
    }

    public static void voiceQuestionOut(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // A new LiveHelper is created for leaving the room, separate from the one made on entry,
        // and it is given this call's callback.
        LiveHelper mLiveHelper = new LiveHelper(webView.getContext(), null, callback);
        mLiveHelper.startExitRoom();
    }

    /**
     * 打开移动护盾
     *
     * @param jsonObject：mobile,pageno,params
     */
    public static void openMobileshield(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Starts a separate app by explicit package and activity name, passing mobile, pageno and
        // params as string extras (empty when absent). startActivity throws
        // ActivityNotFoundException when no such component exists, and the page's callback is not
        // answered.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // 移动护盾应用的包名和启动类名
        intent.setComponent(new ComponentName("com.quaralia.mobileframenew.mshield", "com.quaralia.app.view.InitActivity"));
        intent.putExtra("mobile", jsonObject.optString("mobile"));
        intent.putExtra("pageno", jsonObject.optString("pageno"));
        intent.putExtra("params", jsonObject.optString("params"));
        webView.getContext().startActivity(intent);
    }

    public static void setFrmConfig(@Nullable final IEJSFragment fragment, final WebView webView, JSONObject jsonObject, final Callback callback) {
        // Stores any key/value pair from the page in the framework config; missing values become
        // empty strings, and no callback is made.
        FrmDbUtil.setConfigValue(jsonObject.optString("key"), jsonObject.optString("value"));
    }
}
