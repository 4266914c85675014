/*
 * Declares the roles for the main container screen, which is built from a list of MainPageBean
 * pages. The model supplies the pages and a default index and runs checkEMP, checkToken and
 * loginIM through SimpleCallBack. The view shows the page fragments, sets a tip on a given
 * fragment and can route to the password change.
 */
package com.quaralia.app.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;

public interface IMain {
    interface IView extends IBaseView {

        void showPageFragment(List<MainPageBean> pageBean, int title);

        /**
         * tip is typed as Object, so any value type can be passed.
         */
        void setTips(Fragment fragment, Object tip);

        void goModifyPwd();
    }

    interface IModel {
        List<MainPageBean> getMainPage();

        int getDefaultIndex();

        void addMainPage(List<MainPageBean> pageBean, int index);

        boolean isFirstSetNot();

        void checkEMP(Context context, SimpleCallBack simpleCallBack);

        void checkToken(Context context, SimpleCallBack simpleCallBack);

        void loginIM(Context context, SimpleCallBack simpleCallBack);

        boolean isFromLogin();
    }

    interface IPresenter extends IBasePresenter {
        void setPageList(List<MainPageBean> page, int title);

        void checkUser();
        
        MainPageBean getMainPage(int index);

        void checkUpdateApp();

        void checkModifyInitPwd();
    }
}
