/*
 * Controls the main page. start either checks for a forced password change (after login) or checks
 * for an app update, then shows the page fragments built from the activity's intent. checkUser
 * validates the session by verifying the employee and then the token while no check is running,
 * guarded by the isFree flag. When a check completes, a delayed what-0 message broadcasts
 * MessageEvent(4098) through EventBus and frees the guard. Failed checks go to onLogout, which
 * warns the user and clears the stored login config before quitting login.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.model.MainModel;
import com.quaralia.app.util.UpdateApp;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：主页面
 *
 */
public class MainPresenter implements IMain.IPresenter {

    private IMain.IView mainView;
    private IMain.IModel mainModel;
    private IPageControl pageControl;

    public MainPresenter(IPageControl pageControl, IMain.IView iView) {
        this.pageControl = pageControl;
        this.mainView = iView;
        mainModel = new MainModel(pageControl.getActivity().getIntent());
    }

    @Override
    public void start() {
        if (mainModel.isFromLogin()) {
            // 登录后第一次进入首页时检测密码初始化
            checkModifyInitPwd();
        } else {
            // 检测更新
            checkUpdateApp();
        }
        mainView.showPageFragment(mainModel.getMainPage(), mainModel.getDefaultIndex());
    }

    /**
     * Returns null for a null page list or an index outside 0..size-1; with 3 pages, index 3 or -1
     * gives null.
     */
    @Override
    public MainPageBean getMainPage(int index) {
        if (mainModel.getMainPage() == null || (index < 0 || index >= mainModel.getMainPage().size()))
            return null;
        return mainModel.getMainPage().get(index);
    }

    /**
     * Turns the progress dialog on and toasts off before starting the update check.
     */
    @Override
    public void checkUpdateApp() {
        UpdateApp updateApp = new UpdateApp(pageControl);
        updateApp.setShowProgressDialog(true);
        updateApp.setShowToast(false);
        updateApp.checkUpdate();
    }

    @Override
    public void checkModifyInitPwd() {
        // optString yields text whether the flag was sent as a number or a boolean, so both the 1
        // and true spellings are compared.
        String forceModifypwd = CommonInfo.getInstance().getUserInfo().optString("forcemodifypwd");
        // 不同类型的返回值做兼容
        if ("1".equals(forceModifypwd) || "true".equalsIgnoreCase(forceModifypwd)) {
            mainView.goModifyPwd();
        }
    }

    @Override
    public void setPageList(List<MainPageBean> newPageList, int defaultIndex) {
        mainModel.addMainPage(newPageList, defaultIndex);
    }


    /**
     * Delivering what 0 broadcasts event 4098, the type MainMessagePresenter.dealReceivedMessage
     * treats as a message-center reload, and frees checkUser for its next run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                EventBus.getDefault().post(new MessageEvent(4098));
                isFree = true;
            }
        }
    };
    /**
     * Set to false when a check starts, and back to true by the handler or a failure callback, so
     * only one employee/token check runs at a time.
     */
    private boolean isFree = true;


    @Override
    public void checkUser() {
        // When not logged in it still schedules the broadcast after 500 ms, but it returns before
        // loginIM.
        if (!CommonInfo.getInstance().isLogin()) {
            handler.sendEmptyMessageDelayed(0, 500);
            return;
        } else if (isFree) {
            isFree = false;
            // When the page was opened from login and isFirstSetNot is true, verification is
            // skipped and only the delayed broadcast runs.
            if (mainModel.isFromLogin() && mainModel.isFirstSetNot()) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                // 验证雇员
                mainModel.checkEMP(pageControl.getContext(), new SimpleCallBack() {
                    @Override
                    public void onResponse(Object response) {
                        // 验证token
                        mainModel.checkToken(pageControl.getContext(), new SimpleCallBack() {
                            @Override
                            public void onResponse(Object response) {
                                handler.sendEmptyMessageDelayed(0, 500);
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                                // Only a 401 token error logs out; other token errors still
                                // broadcast after 500 ms.
                                isFree = true;
                                if (errorCode == 401) {
                                    onLogout(errorMsg);
                                } else {
                                    handler.sendEmptyMessageDelayed(0, 500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                        // Any failure of the employee check logs out, whatever its error code.
                        isFree = true;
                        onLogout(errorMsg);
                    }
                });
            }
        }
        // IM登录
        mainModel.loginIM(pageControl.getActivity(), null);
    }


    /**
     * Acts only while logged in, and it sets the state to false before showing the dialog, so
     * later failures show no second dialog. An empty hint falls back to the login-expired text.
     * Confirming clears four login config keys and then calls quitLogin.
     */
    private void onLogout(String hint) {
        if (CommonInfo.getInstance().isLogin()) {//仅在已登录状态下弹框提示
            CommonInfo.getInstance().setLoginState(false);
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), (TextUtils.isEmpty(hint) ? pageControl.getContext().getString(R.string.login_expire) : hint), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FrmDbUtil.setConfigValue("ejs_key_isLogin", "0");
                    FrmDbUtil.setConfigValue("ejs_userguid", "");
                    FrmDbUtil.setConfigValue("ejs_displayname", "");
                    FrmDbUtil.setConfigValue("ejs_ouguid", "");
                    FrmApplication.getInstance().quitLogin(pageControl.getContext());
                }
            });
        }


    }
}
