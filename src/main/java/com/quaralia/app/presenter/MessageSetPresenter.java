/*
 * Backs the settings page of one message type: pin to top, do-not-disturb and delete. start fills
 * the switches from locally stored values first. It then asks the server and refreshes them again
 * from the model's local fields, so cached state shows at once and server state follows. Each
 * toggle sends a request only when the requested value differs from the local one. On failure the
 * switches are reset to the model's values.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.quaralia.app.impl.IMessageSet;
import com.quaralia.app.model.MessageSetModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

public class MessageSetPresenter implements IMessageSet.IPresenter {

    private IMessageSet.IView view;
    private IPageControl control;
    private IMessageSet.IModel model;

    public MessageSetPresenter(IPageControl control, IMessageSet.IView view) {
        this.control = control;
        this.view = view;
        // The model reads what it needs from the launching intent.
        this.model = new MessageSetModel(control.getContext(), control.getActivity().getIntent());
    }

    @Override
    public void start() {
        //读取本地数据，显示信息
        model.getMessageInfoFromLocal(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                //更新视图
                view.setStatus(model.getIsTopLocal() == 1, model.getIsEnableLocal() == 0);
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                // A failed local read only shows a toast; the server request below still runs.
                control.toast(e);
            }
        });
        //请求服务端
        control.showLoading();
        model.getMessageInfoFromServer(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                control.hideLoading();
                //更新视图
                view.setStatus(model.getIsTopLocal() == 1, model.getIsEnableLocal() == 0);
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                control.hideLoading();
                control.toast(e);
            }
        });

    }

    @Override
    public void delete() {
        control.showLoading();
        model.delete(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                control.hideLoading();
                // The starting activity receives RESULT_OK only after the delete succeeds; a
                // failure keeps this screen open.
                control.getActivity().setResult(Activity.RESULT_OK);
                control.getActivity().finish();
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                control.hideLoading();
                control.toast(e);
            }
        });
    }

    @Override
    public void setTopOrNot(Boolean isTop) {
        // No request is sent when the switch already matches the local value, for example isTop
        // true while isTopLocal is 1.
        if ((model.getIsTopLocal() == 1) != isTop) {
            control.showLoading();

            model.setTopOrNot(isTop, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // Success leaves the view as the user set it.
                    control.hideLoading();
                }

                @Override
                public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                    control.hideLoading();
                    // On failure the switches are reset to whatever the model's local fields hold.
                    control.toast(e);
                    //更新视图
                    view.setStatus(model.getIsTopLocal() == 1, model.getIsEnableLocal() == 0);
                }
            });
        }
    }

    @Override
    public void setNoDisturb(Boolean isNoDisturb) {
        // The same rule with the inverted flag: isNoDisturb true while isEnableLocal is 0 sends
        // nothing.
        if ((model.getIsEnableLocal() == 0) != isNoDisturb) {
            control.showLoading();

            model.setNoDisturb(isNoDisturb, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    control.hideLoading();
                }

                @Override
                public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                    control.hideLoading();
                    control.toast(e);
                    //更新视图
                    view.setStatus(model.getIsTopLocal() == 1, model.getIsEnableLocal() == 0);

                }
            });
        }
    }
}
