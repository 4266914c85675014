/*
 * Declares the roles for editing one profile field. The model holds a key and its value and sends
 * an update for the key through a SimpleCallBack<JsonObject>. The presenter saves the entered
 * text.
 */
package com.quaralia.app.impl;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.google.gson.JsonObject;

public interface IPersonalInfoEdit {
    interface IView extends IBaseView {
        void showTextValue(String key, String value);
    }

    interface IModel {
        void updateInfo(Context context, String key, SimpleCallBack<JsonObject> data);

        String getKey();

        String getValue();
    }

    interface IPersenter extends IBasePresenter {
        void save(String valueStr);
    }
}
