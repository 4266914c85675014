/*
 * Declares the roles for an organization directory. It covers a list of parent units, a mixed list
 * of units and users, and a list of recent contacts, each row a string-to-string map. Requests go
 * through the model with a SimpleCallBack, and the unit being browsed is passed either as a map to
 * requestOUAndUserList or by its GUID string to requestParentOUList.
 */
package com.quaralia.app.impl;

import android.support.annotation.NonNull;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 组织通讯录
 */
public interface IContact {
    interface IView extends IBaseView {
        void showOrganization(@NonNull List<Map<String, String>> parentOUList, @NonNull List<Map<String, String>> userAndOUList);

        void showRecentContact(@NonNull List<Map<String, String>> contactsList);

        void stopRefreshing();

        void refreshParentOUAdapter(List<Map<String, String>> ruleList);
    }

    interface IModel {
        /**
         * Only this request types its callback as SimpleCallBack<JsonObject>; the other requests
         * in this model use the raw type.
         */
        void requestOUAndUserList(Map<String, String> ouBean, SimpleCallBack<JsonObject> callBack);

        void requestRecentContact(SimpleCallBack callBack);

        List<Map<String, String>> getOUAndUserList();

        void requestParentOUList(String ouGuid, SimpleCallBack callBack);

        List<Map<String, String>> getParentOUList();

        /**
         * Identifies the recent contact to remove by its list index rather than by an id.
         */
        void deleteRecentContact(int position, SimpleCallBack callBack);
    }

    interface IPresenter extends IBasePresenter {
        void updateData();
        void updateRecent();

        void longClickRecentContact(int position);
        void locate2OU(Map<String, String> ouBean);
    }
}
