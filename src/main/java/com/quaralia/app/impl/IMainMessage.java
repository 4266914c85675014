/*
 * Declares the roles for a message screen with two lists, IM conversations and centre messages,
 * each row a string-to-Object map. The model deletes, pins, ignores and sets no-disturb on items
 * by list index, reporting through SimpleCallBack. It also fetches offline messages, registers for
 * push and requests a head photo URL. The presenter handles clicks, long clicks, refreshes and
 * incoming MessageEvent objects.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface IMainMessage {
    interface IView extends IBaseView {
        void refreshIMMsg(List<Map<String, Object>> msgList);

        void refreshCenterMsg(List<Map<String, Object>> msgList);

        void hideDivide();

        void showDivide();

        void updateIMHeadPhoto();

        void stopSwipeRefresh();

        /**
         * TipsView is nested in IView but does not extend it, so an implementer of refreshTip need
         * not implement the rest of IView.
         */
        interface TipsView {
            void refreshTip(Object tip);
        }
    }

    interface IModel {
        String getIMPluginName();

        List<Map<String, Object>> getIMMsgList();

        List<Map<String, Object>> getCenterMsgList();

        int getTips();

        void getOfflineMsg();

        /**
         * Every per-item action in this model identifies its row by an int position and reports
         * through a SimpleCallBack.
         */
        void delete(int index, SimpleCallBack simpleCallBack);

        void deleteIM(int index, SimpleCallBack simpleCallBack);

        void registerMessagePush(SimpleCallBack simpleCallBack);

        void requestHeadUrl(boolean isRefresh, SimpleCallBack simpleCallBack);

        void updateIMMsg(SimpleCallBack simpleCallBack);

        void updateCenterMsg(SimpleCallBack simpleCallBack);

        void ignoreIM(int position, SimpleCallBack simpleCallBack);

        void setTopOrNot(int position, SimpleCallBack simpleCallBack);

        void setTopOrNotIM(int position, SimpleCallBack simpleCallBack);

        void setNoDisturb(int position, SimpleCallBack simpleCallBack);


    }

    interface IPresenter extends IBasePresenter {
        void updateIMMsg();

        void updateMsgCenter();

        void onMsgItemClick(int itemIndex);

        void onMsgItemLongClick(int itemIndex);

        void onIMItemClick(int itemIndex);

        void onIMItemLongClick(int itemIndex);

        void updateHeadPhoto(boolean needUpdate);

        /**
         * Receives pushed MessageEvent objects from outside the screen's own requests.
         */
        void dealReceivedMessage(MessageEvent messageEvent);

        void onRefresh();

        void showPopMenu();
    }
}
