/*
 * Runs login as a chain of nested asynchronous calls: token request, user-info fetch,
 * employee-data check, then instant-messaging login, each started only from the previous step's
 * success callback. isLogining is set when the chain starts and reset on every path that ends it,
 * so the view can ask whether a login is in flight. start optionally runs an update check and
 * fills in the last login id.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.impl.ILogin;
import com.quaralia.app.model.LoginModel;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {
    private IPageControl pageControl;
    private ILogin.IView loginView;
    private ILogin.IModel loginModel;
    /**
     * True from the start of startLogin until success or any failure is reported to the view.
     */
    private boolean isLogining = false;

    public LoginPresenter(IPageControl pageControl, ILogin.IView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        loginModel = new LoginModel();
    }

    @Override
    public void initFaceLoginView(String resoult) {

    }

    @Override
    public void start() {
        // The update check runs only when the launching intent carries needCheckUpdate set to
        // true. It shows a progress dialog but no toast.
        boolean needCheckUpdate = pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false);
        if (needCheckUpdate){
            UpdateApp updateApp = new UpdateApp(pageControl);
            updateApp.setShowProgressDialog(true);
            updateApp.setShowToast(false);
            updateApp.checkUpdate();
        }
        loginView.showLastLoginId(loginModel.getLastLoginId());
    }

    @Override
    public void startLogin(final String loginid, final String pwd, Map<String, String> clientInfo) {
        isLogining = true;
        // The local person database is cleared before any network call, so it stays empty even if
        // the login later fails.
        loginModel.cleanPersonDb();

        // 调用认证接口
        loginModel.requestToken(pageControl.getContext(), loginid, pwd, clientInfo, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // 调用用户信息接口
                loginModel.requestUserInfo(pageControl.getContext(), new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(final JsonObject info) {
                        if (info != null) {
                            // When the qim|fastmsg plugin is enabled, a user record without a
                            // non-empty sequenceid ends the login before the user info is stored.
                            if (CommonInfo.getInstance().pluginEnable("qim|fastmsg")) {
                                if (!info.has("sequenceid") || TextUtils.isEmpty(info.get("sequenceid").getAsString())) {
                                    isLogining = false;
                                    loginView.onLoginFail("缺少即时通讯id");
                                    return;
                                }
                            }
                            // The user info is saved first and then read back as a JSONObject, so
                            // the ids passed to checkEMP come from the saved copy. Missing keys
                            // become empty strings through optString.
                            CommonInfo.getInstance().setUserInfo(info.toString());
                            JSONObject userInfo = CommonInfo.getInstance().getUserInfo();

                            // 调用员工数据接口
                            loginModel.checkEMP(pageControl.getContext(), userInfo.optString("loginid"), userInfo.optString("userguid"), userInfo.optString("displayname"), new SimpleCallBack() {
                                @Override
                                public void onResponse(Object responseResult) {

                                    // 登录即时通讯
                                    loginModel.loginIM(pageControl.getContext(), loginid, pwd, new SimpleCallBack<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject result) {
                                            isLogining = false;
                                            loginView.onLoginSuccess();
                                        }

                                        @Override
                                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                            isLogining = false;
                                            loginView.onLoginFail(errorMsg);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                    isLogining = false;
                                    loginView.onLoginFail(errorMsg);
                                }
                            });
                        } else {
                            isLogining = false;
                            // A successful reply with no body is reported as a failure with a null
                            // message.
                            loginView.onLoginFail(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                        isLogining = false;
                        loginView.onLoginFail(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                isLogining = false;
                loginView.onLoginFail(errorMsg);
            }
        });
    }

    @Override
    public void clearLoginInfo() {
        loginModel.clearLoginInfo();
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }
}
