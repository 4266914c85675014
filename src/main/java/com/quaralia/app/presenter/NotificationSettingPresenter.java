/*
 * Loads every message type from the model for the notification settings list and lets each row
 * toggle its do-not-disturb setting by position. Loading shows a spinner until the model answers,
 * then hands the list to the view. A failed toggle redraws the whole list from the model.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.impl.INotificationSetting;
import com.quaralia.app.model.NotificationSettingModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.Map;

public class NotificationSettingPresenter implements INotificationSetting.IPresenter {
    private INotificationSetting.IView view;
    private IPageControl pageControl;
    private INotificationSetting.IModel model;

    public NotificationSettingPresenter(INotificationSetting.IView view, IPageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;

        model = new NotificationSettingModel(pageControl.getContext());

    }

    @Override
    public void getAllMsgType() {
        pageControl.showLoading();
        model.requestAllMsgType(new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                //展示视图
                pageControl.hideLoading();
                view.showAllMsgType(model.getAllMsgType());
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                pageControl.hideLoading();
                pageControl.toast(e);
            }
        });
    }

    @Override
    public void setNoDisturb(Boolean noDisturb,int position) {
        // position indexes the list returned by getAllMsgType, so the types must be loaded first.
        Map<String, Object> map = model.getAllMsgType().get(position);

        // A missing isenable key counts as false. Otherwise the value is parsed with
        // StringUtil.parse2int and compared with 1.
        Boolean isEnable=map.containsKey("isenable")&& StringUtil.parse2int(map.get("isenable"))==1;
        // The request is sent only when isEnable equals noDisturb. For example, isenable 1 with
        // noDisturb true sends it, while noDisturb false does nothing.
        if(isEnable==noDisturb){
            pageControl.showLoading();
            model.setNoDisturb(noDisturb, position, new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    // Success leaves the list as the user switched it, and no toast is shown on
                    // failure.
                    pageControl.hideLoading();
                }

                @Override
                public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                    pageControl.hideLoading();
                    view.showAllMsgType(model.getAllMsgType());//刷新视图，显示上次修改的状态。
                }
            });
        }
    }
}
