/*
 * Runs the launch sequence. It checks the environment, then uploads stored error logs, requests
 * app configuration and, three seconds later, routes the user through a Handler message. The route
 * is decided only when the delayed message arrives, from whatever the model and CommonInfo hold at
 * that moment. If the environment check fails, a warning is shown and nothing is scheduled.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.model.InitModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

public class InitPresenter implements IInit.IPresenter {
    private IPageControl pageControl;
    private IInit.IView initView;
    private IInit.IModel initModel;

    public InitPresenter(IPageControl pageControl, IInit.IView initView) {
        this.pageControl = pageControl;
        this.initView = initView;
        initModel = new InitModel();
    }

    @Override
    public void start() {
        // 检查基础组件版本
        if (checkEnvironment()) {
            //上传本地错误日志
            initModel.uploadErrorLog(pageControl.getContext());
            // 请求配置信息
            initModel.requestAppConfig(pageControl.getContext(), new SimpleCallBack() {
                @Override
                public void onResponse(Object result) {
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    pageControl.toast(errorMsg);
                }
            });

            // The jump is queued whether the config request has succeeded, failed or is still
            // pending. Success does nothing itself, and failure only toasts.
            Message message = handler.obtainMessage();
            message.what = JUMP;
            handler.sendMessageDelayed(message, 3000);
        }
    }

    /***
     * 检查环境配置
     */
    @Override
    public boolean checkEnvironment() {
        String warning = null;
        String deviceInfo = "7.3.9.e";
        // compareTo compares character by character, not numerically. "7.3.9.e" and "7.3.0" first
        // differ at '9' versus '0', which gives a positive result, so no warning is set and true
        // is returned.
        if (deviceInfo.compareTo("7.3.0") < 0) {
            warning = "\u8bf7\u5347\u7ea7basecore\u7ec4\u4ef6\u7248\u672c\u81f37.3.0\u6216\u4ee5\u4e0a";
        }
        if (warning != null) {
            initView.showWarning(warning);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handler
     */
    private static final int SHOW_WARNING = 0;
    private static final int JUMP = 1;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. SHOW_WARNING takes its text from message.obj and falls back to the exit
     * string when that text is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == SHOW_WARNING) {
                String warning = (String) message.obj;
                if (TextUtils.isEmpty(warning)) {
                    warning = pageControl.getContext().getString(R.string.init_exit);
                }
                initView.showWarning(warning);
            } else if (message.what == JUMP) {
                // Priority order: a JUNM URL first, then the business REST URL for the intro (first run)
                // or the main page, otherwise the exit warning.
                if (!TextUtils.isEmpty(initModel.getJunmUrl())) {
                    // 获取JUNM配置后可以跳JUNM
                    initView.goEJSPage(initModel.getJunmUrl());
                } else {
                    if (!TextUtils.isEmpty(CommonInfo.getInstance().getBusinessRestUrl())) {
                        // The first-run flag is cleared before going to the intro, so later
                        // launches go to goMain.
                        if (initModel.getIsFirst()) {
                            // 首次启动先进引导页，之后的启动直接进主页
                            initModel.setIsFirst(false);
                            initView.goIntro();
                        } else {
                            // app基本配置已获取到，可以进主页
                            initView.goMain();
                        }
                    } else {
                        // 未获取到任何配置，退出app
                        initView.showWarning(pageControl.getContext().getString(R.string.init_exit));
                    }
                }
            }
        }
    };
}
