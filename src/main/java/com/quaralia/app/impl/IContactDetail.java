/*
 * Declares the roles for a contact detail page. The model offers getLocalData and getServerData,
 * both delivering a JsonObject through a SimpleCallBack, and it exposes the result as a string map
 * through getUserDetailInfo. The presenter fills Android widgets that the view passes in.
 */
package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 联系人详情页
 */
public interface IContactDetail {
    interface IView extends IBaseView {
        void showUserInfo();

        void showShortcutMenu();
    }

    interface IModel {
        String getIMPluginName();

        String getMailSendUrl();

        void addCurrentContact();

        List<Map<String, String>> getSecondOUList();

        void getLocalData(SimpleCallBack<JsonObject> callBack);

        void getServerData(SimpleCallBack<JsonObject> callBack);

        Map<String, String> getUserDetailInfo();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * The presenter writes into the widgets handed to it instead of returning data for the
         * view to bind.
         */
        void addUserInfo(DrawableText tv_username, ImageView tv_userphoto, TextView tv_userphone, LinearLayout li_userInfo);

        void addShortcutMenu(LinearLayout li_shortCutMenu);

        boolean finishPage();
    }
}
