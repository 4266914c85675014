/*
 * Declares the roles for a list of message types, each with a no-disturb switch. The model
 * requests the types, returns them as string-to-Object maps, and sets no-disturb by numeric id.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface INotificationSetting {
    interface IView extends IBaseView {
        void showAllMsgType(List<Map<String, Object>> typeList);

    }

    interface IModel {

        void requestAllMsgType(SimpleCallBack simpleCallBack);

        void setNoDisturb(Boolean isnodisturb, int id, SimpleCallBack simplecallback);


        List<Map<String, Object>> getAllMsgType();


    }

    /**
     * This presenter extends no base presenter interface.
     */
    interface IPresenter {

        void getAllMsgType();

        void setNoDisturb(Boolean isnodisturb, int id);
    }
}
