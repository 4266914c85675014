/*
 * Declares the roles for a contact search. The model searches with a Context and a query string,
 * reports through a SimpleCallBack, and exposes the user results, a maximum user count, an int tag
 * and a list of ModuleBean entries. The view shows the results, a result title, the modules and a
 * prompt whose visibility it sets.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface ISearch {
    interface IView extends IBaseView {
        void showSearchReult(List<Map<String, String>> userList);

        void setResultTitle(String title);

        void showCanSearchModule(List<ModuleBean> moduleList);

        void setPromptVisible(boolean isVisible);
    }

    interface IModel {
        int getTag();

        void searchContactList(Context paramActivity, String paramString, SimpleCallBack simpleCallBack);

        int getMaxUser();

        List<Map<String, String>> getUserList();

        List<ModuleBean> getModuleList();
    }

    interface IPresenter extends IBasePresenter {
        void startSearch(String paramString);
    }
}
