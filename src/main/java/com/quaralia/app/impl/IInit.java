/*
 * Declares the startup roles. The model uploads error logs, loads initial data, requests app
 * configuration through a SimpleCallBack, and keeps a first-launch flag and a jump URL with
 * setters. The view can show an image or a warning.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * Startup screen contract. The flow ends in goMain, goIntro or goEJSPage.
 */
public interface IInit {
    interface IView extends IBaseView {
        void showImage(String url);

        void showWarning(String content);

        void goMain();

        void goIntro();
        
        void goEJSPage(String link);
    }

    interface IModel {
        void uploadErrorLog(Context context);

        void initData();

        void requestAppConfig(Context context, SimpleCallBack callBack);

        String getJunmUrl();

        void setIsFirst(boolean isFirst);

        boolean getIsFirst();

        void setJumpUrl(String url);
    }

    interface IPresenter extends IBasePresenter {
        boolean checkEnvironment();
    }
}
