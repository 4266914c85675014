/*
 * Declares the roles for a screen with two tabs of contact groups, "my" groups and public groups,
 * each shown as group rows plus per-group member lists. The model creates, edits and deletes
 * groups and adds or removes members, each call reporting through a SimpleCallBack.
 * setAddMemberGroup takes a group id on its own, apart from the id parameter of addGroupMember.
 * The presenter's intentResult receives the request code and data of a finished activity.
 */
package com.quaralia.app.impl;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface IGroup {
    interface IView extends IBaseView {
        void changeTabAnim(int lastTab, int nextTab);

        /**
         * Group rows and member lists are passed as parallel structures, which clickItem and
         * longClickItem address by group and child position.
         */
        void showMyGroup(@NonNull List<Map<String, String>> contactsList, @NonNull List<List<Map<String, String>>> userList);

        void showPublicGroup(@NonNull List<Map<String, String>> contactsList, @NonNull List<List<Map<String, String>>> userList);

        void stopRefreshing();
    }

    interface IModel {
        void requestMyGroupList(SimpleCallBack callBack);

        void requestPublicGroupList(SimpleCallBack callBack);

        void createGroup(String groupName, SimpleCallBack callBack);

        List<Map<String, String>> getMyGroupList();

        List<List<Map<String, String>>> getMyGroupMemberList();
        List<Map<String, String>> getPublicGroupList();
        List<List<Map<String, String>>> getPublicGroupMemberList();

        void addGroupMember(String groupId, SimpleCallBack callBack);
        void editGroup(String groupId, String groupName, SimpleCallBack callBack);
        void deleteGroup(String groupId, SimpleCallBack callBack);
        /**
         * Removing a member needs both the user GUID and the group id.
         */
        void deleteGroupMember(String userguid, String groupId, SimpleCallBack callBack);
        void setAddMemberGroup(String groupId);
    }

    interface IPresenter extends IBasePresenter {
        void changeTab(int tab, boolean isFirst);

        void updateData();

        void clickItem(int groupPosition, int childPosition);

        void longClickItem(int groupPosition, int childPosition);

        void createGroup();

        /**
         * Receives a request code and the result Intent but no result code.
         */
        void intentResult(int requestCode, Intent data);
    }
}
