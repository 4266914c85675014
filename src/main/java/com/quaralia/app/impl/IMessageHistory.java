/*
 * Declares the roles for a paged message history of one type. The model is initialised with a type
 * id, keeps a page index with a getter and setter, loads further pages through getMoreMsgList and
 * reports hasMore. The view refreshes its list with flags telling whether a swipe triggered the
 * refresh and whether more pages remain.
 */
package com.quaralia.app.impl;

import android.content.Intent;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface IMessageHistory {

    interface IView extends IBaseView {
        void refreshListData(boolean isSwipeRefresh, boolean hasMore, List<Map<String, Object>> msgList);
    }

    interface IModel {
        void initData(String TypeId);

        List<Map<String, Object>> getMsgList();

        void getMoreMsgList(SimpleCallBack simpleCallBack);

        /**
         * Deletes a single row by position through a callback, while deleteAll takes no callback.
         */
        void delete(int position, SimpleCallBack simpleCallBack);

        void deleteAll();

        boolean hasMore();

        String getTypeId();

        int getPageIndex();

        void setPageIndex(int pageindex);

        void getStatus(int position, SimpleCallBack simpleCallBack);
    }

    interface IPresenter extends IBasePresenter {
        void initData(Intent intent);

        void updateList();

        void updateMessage();

        void getMoreMsgList();

        void onMsgItemClick(int position);

        void onMsgItemLongClick(int position);

        void clearData();

        boolean swipeRefresh();

        void onClickNbRight();


    }
}
