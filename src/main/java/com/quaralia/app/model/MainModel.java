/*
 * Builds the app's bottom tab pages from a stored JSON config when it is constructed, and handles
 * the start-up server steps of the main screen. Each configured tab becomes a MainPageBean whose
 * fragment comes from a static newInstance method found by reflection on the configured class
 * name, with a default fragment when that fails. The constructor also records whether the screen
 * was opened from login and which IM and SSO plugins are enabled. checkToken and loginIM pass
 * through PluginRouter to those plugins, and checkEMP sends a user check request through
 * SimpleRequest.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.bean.TBMainBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.util.TBPageConfig;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.ZTBEJSV4Fragment;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class MainModel implements IMain.IModel {

    /**
     * Stays true until the first isFirstSetNot call clears it.
     */
    private boolean isFirst = true;
    /**
     * Always the same list object: addMainPage and initMainPage change its contents rather than
     * replace it, so a list returned by getMainPage sees later changes.
     */
    private List<MainPageBean> mainPage;
    private int defaultIndex = 0;
    private String ssoPluginName;
    private String imPluginName;
    private boolean isFrmLogin = false;
    private Gson gson = new Gson();
    private Call<ResponseBody> checkUserCall;

    public MainModel(Intent intent) {
        mainPage = new ArrayList<>();
        if (intent != null) {
            if (intent.hasExtra("fromLogin")) {
                // Only an int extra equal to 1 counts; a missing extra or any other value leaves
                // the flag false.
                isFrmLogin = 1 == intent.getIntExtra("fromLogin", 0);
            }
        }
        // 获取插件信息
        if (CommonInfo.getInstance().pluginEnable("qim")) {
            imPluginName = "qim";
        } else if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            imPluginName = "fastmsg";
        }
        // When sso is off, ssoPluginName stays null and checkToken answers at once with null.
        if (CommonInfo.getInstance().pluginEnable("sso")) {
            ssoPluginName = "sso";
        }

        // Tabs are built once here; if the config is empty or not a JSON array, the list stays
        // empty until addMainPage fills it.
        initMainPage();
    }

    @Override
    public List<MainPageBean> getMainPage() {
        return mainPage;
    }

    @Override
    public void addMainPage(List<MainPageBean> mainpage, int subItem) {
        mainPage.clear();
        mainPage.addAll(mainpage);
        defaultIndex = subItem;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    @Override
    public boolean isFromLogin() {
        return isFrmLogin;
    }

    @Override
    public boolean isFirstSetNot() {
        // Returns true on the first call only, then false on every later call.
        boolean result = false;
        if (isFirst) {
            isFirst = false;
            result = true;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void checkEMP(final Context context, final SimpleCallBack callBack) {
        // User info is read only when the request is first built; later calls reuse that same
        // request.
        if (checkUserCall == null) {
            JSONObject user = CommonInfo.getInstance().getUserInfo();
            checkUserCall = EmpApiCall.checkUser(user.optString("loginid"), user.optString("userguid"), user.optString("displayname"));
        }
        // Covers EmpApiCall returning no call; the caller then gets a null response at once.
        if(checkUserCall == null){
            callBack.onResponse(null);
            return;
        }
        if (checkUserCall.isExecuted()) {
            // A Retrofit Call can be executed only once, so a used call is cloned into a fresh one
            // with the same request.
            checkUserCall = checkUserCall.clone();
        }
        SimpleRequest checkRequest = new SimpleRequest(context, checkUserCall, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (callBack != null) {
                    int code = result.get("code").getAsInt();
                    String desc = result.get("desc").getAsString();
                    // Codes 1001, 1002 and 1003 go to the caller's onFailure with that code and
                    // desc; for example code 1002 fails, while any other code is passed on as a
                    // normal response.
                    if (code == 1001 || code == 1002 || code == 1003) {
                        callBack.onFailure(code, desc, result);
                    } else {
                        callBack.onResponse(result);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject result) {
                if (callBack != null) {
                    // A failed request still reaches the caller through onResponse, carrying
                    // whatever error data came back.
                    callBack.onResponse(result);
                }
            }
        });
        checkRequest.setAutoRefreshToken(false).call();
    }

    /**
     * 刷新token
     *
     * @param callBack
     */
    @Override
    public void checkToken(Context context, SimpleCallBack callBack) {
        if (TextUtils.isEmpty(ssoPluginName)) {
            if (callBack != null) {
                // Without an SSO plugin the callback gets null, so callers go on as if the token
                // needed no refresh.
                callBack.onResponse(null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            PluginRouter.getInstance().route(context, ssoPluginName, "provider", "serverOperation", params, callBack);
        }
    }

    /**
     * 登录IM系统
     */
    @Override
    public void loginIM(Context context, SimpleCallBack callBack) {
        // With no IM plugin the callback is never called.
        if (!TextUtils.isEmpty(imPluginName)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "login");
            PluginRouter.getInstance().route(context, imPluginName, "provider", "serverOperation", params, callBack);
        }
    }

    private void initMainPage() {
        String tbConfig = FrmDbUtil.getConfigValue(TBPageConfig.ConfigKey_BottomTab);
        if (!TextUtils.isEmpty(tbConfig)) {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(tbConfig);
            // Only a JSON array of tab entries is used; any other JSON leaves the page list
            // unchanged.
            if (el instanceof JsonArray) {
                JsonArray ja = el.getAsJsonArray();
                List<TBMainBean> tabList = gson.fromJson(ja, new TypeToken<ArrayList<TBMainBean>>() {
                }.getType());
                if (tabList != null) {
                    mainPage.clear();

                    for (TBMainBean tab : tabList) {
                        MainPageBean mainBean = new MainPageBean();
                        mainBean.title = tab.title;
                        mainBean.selectedImageUrl = TBPageConfig.getImageUrl(tab.selectedImageId);
                        mainBean.unselectedImageUrl = TBPageConfig.getImageUrl(tab.unselectedImageId);
                        mainBean.needLogin = tab.needLogin;

                        // Only ish5 equal to "0" marks a native tab; any other value, null
                        // included, takes the H5 branch.
                        if (TextUtils.equals(tab.ish5, "0")) {
                            //不是H5界面

                            try {
                                Class cls = Class.forName(tab.fragment);
                                // The tab class needs a public static newInstance(String), which
                                // gets the title, or else newInstance(). The receiver argument is
                                // ignored for a static method. Any failure to load or call it
                                // falls back to MainModuleFragment.
                                try {
                                    Method method = cls.getMethod("newInstance", String.class);
                                    mainBean.fragment = (Fragment) method.invoke(tab.fragment, mainBean.title);
                                } catch (NoSuchMethodException e) {
                                    mainBean.fragment = (Fragment) cls.getMethod("newInstance").invoke(null);
                                }
                            } catch (Exception e) {
                                mainBean.fragment = MainModuleFragment.newInstance();
                                e.printStackTrace();
                            }

                        } else {
                            //指向H5界面
                            EJSBean bean = new EJSBean();
                            // The H5 tab class must offer a static newInstance(EJSBean); a null or
                            // unknown class name, or a missing method, falls back to
                            // ZTBEJSV4Fragment with the same bean and page URL.
                            bean.pageUrl = tab.h5pageurl;
                            try {
                                Class cls = Class.forName(tab.fragment);
                                Method method = cls.getMethod("newInstance", EJSBean.class);
                                mainBean.fragment = (Fragment) method.invoke(tab.fragment, bean);
                            } catch (Exception e) {
                                mainBean.fragment = ZTBEJSV4Fragment.newInstance(bean);
                                e.printStackTrace();
                            }
                        }
                        // Every tab is added, in config order, whichever fragment it ended up
                        // with.
                        mainPage.add(mainBean);
                    }
                }

            }
        }
    }
}
