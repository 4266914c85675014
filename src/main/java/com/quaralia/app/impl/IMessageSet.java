/*
 * Declares the roles for the settings of one message thread, covering the pinned and no-disturb
 * flags. The model reads two local int flags, sets each flag through a SimpleCallBack and loads
 * message info from local storage or the server. The view shows both flags as booleans.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

public interface IMessageSet {

    interface IView extends IBaseView {

        void setStatus(boolean isTop, boolean isNoDisturb);
    }

    interface IModel {

        int getIsEnableLocal();

        int getIsTopLocal();

        /**
         * Takes a boxed Boolean, so null can be passed, unlike the primitive boolean of
         * setTopOrNot.
         */
        void setNoDisturb(Boolean isNoDisturb, SimpleCallBack simpleCallBack);

        void setTopOrNot(boolean isTop, SimpleCallBack simpleCallBack);


        void delete(SimpleCallBack simpleCallBack);

        void getMessageInfoFromLocal(SimpleCallBack simpleCallBack);

        void getMessageInfoFromServer(SimpleCallBack simpleCallBack);
    }

    interface IPresenter extends IBasePresenter {

        void setNoDisturb(Boolean isNoDisturb);

        void setTopOrNot(Boolean isTop);

        void delete();
    }
}
