/*
 * Declares the roles for the user's own profile page. Its model extends IContactDetail.IModel, so
 * it inherits the detail loading and getters and adds a head-photo upload from a file path. The
 * presenter builds info rows into a LinearLayout, updates the photo and runs quitLogin.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.Map;

public interface IPersonalInfo {
    interface IView extends IBaseView {
        void showUserInfo(String userName, String ouName, String photoUrl);

        /**
         * Overload that takes the whole info map instead of three separate fields.
         */
        void showUserInfo(Map<String, String> userInfo);

        void editInfo(Map<String, String> data, String key);
    }

    interface IModel extends IContactDetail.IModel {

        void updateHead(String filepath, SimpleCallBack simplecallback);
    }


    interface IPresenter extends IBasePresenter {
        void updateInfo(LinearLayout li_userInfo, String typeid, String mobile);
        
        void addUserInfo(LinearLayout li_userInfo, Map<String,String> userinfo);

        void updatePhoto(String photoPath);

        void quitLogin();

    }
}
