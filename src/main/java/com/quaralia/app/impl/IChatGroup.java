/*
 * Declares the view, model and presenter roles for a two-level list of groups and their rooms,
 * with each row carried as a string-to-string map. The model's request methods take a Context and
 * report through a SimpleCallBack, and its getters return the loaded lists. The view receives a
 * parent list together with a list of child lists, and clickItem addresses that structure by group
 * and child position.
 */
package com.quaralia.app.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

/**
 * 聊天室分组
 */
public interface IChatGroup {
    interface IView extends IBaseView {
        void showGroupAndRoom(@NonNull List<Map<String, String>> parentList, List<List<Map<String, String>>> roomList);

        void stopRefreshing();
    }

    interface IModel {
        void requestGroupList(Context context, boolean isRefresh, boolean needUpdate, SimpleCallBack callback);

        void requestGroupAndRoomList(Context context, boolean isRefresh, SimpleCallBack callback);

        List<Map<String, String>> getParentList();

        List<Map<String, String>> getRoomList();

        String getPluginName();

        List<Map<String, String>> getGroupList();

        List<List<Map<String, String>>> getMemberList();
    }

    interface IPresenter extends IBasePresenter {
        void onGetAllGroupsDone();

        void updateData();

        /**
         * Takes a group index and a child index into the two-level list that showGroupAndRoom
         * displays.
         */
        void clickItem(int groupPosition, int childPosition);

        void onCreateSuccess(Map<String, String> itemBean);

        void onUpdate(Map<String, String> itemBean);

        /**
         * Takes the plugin name and group id as separate strings, while onCreateSuccess and
         * onUpdate receive a whole row map.
         */
        void onDelete(String pluginName, String groupid);
    }
}
