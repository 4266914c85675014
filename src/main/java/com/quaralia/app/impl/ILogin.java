/*
 * Declares the login roles. The model requests a token with login id, password and extra identity
 * fields, requests user info, logs in to IM with two URLs, and runs checkEMP with a token, gesture
 * password and face password. The presenter starts a login and reports through onLoginSuccess or
 * onLoginFail, while isLogining exposes whether one is under way.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.Map;

public interface ILogin {
    interface IView extends IBaseView {
        void showLastLoginId(String loginId);

        void onLoginSuccess();

        void onLoginFail(String errorMsg);
    }

    interface IModel {
        void checkEMP(Context context, String token, String gesturePwd, String facePwd, SimpleCallBack callBack);

        /**
         * identityInfo is an open string map passed next to the login id and password.
         */
        void requestToken(Context context, String loginId, String password, Map<String, String> identityInfo, SimpleCallBack<JsonObject> simpleCallBack);

        void requestUserInfo(Context context, SimpleCallBack<JsonObject> simpleCallBack);

        void loginIM(Context context, String websiteurl, String serviceUrl, SimpleCallBack<JsonObject> data);

        void clearLoginInfo();

        void cleanPersonDb();

        String getLastLoginId();
    }

    interface IPresenter extends IBasePresenter {
        boolean isLogining();

        void startLogin(String loginId, String password, Map<String, String> identityInfo);

        void clearLoginInfo();
        
        void initFaceLoginView(String userIdByKey);
    }
}
