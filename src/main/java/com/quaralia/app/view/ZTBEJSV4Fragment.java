/*
 * Hosts a web page in an EJSFragment and reloads it when the user's access token has changed or
 * when a main-resume event arrives. The token seen at creation is kept and compared each time the
 * fragment becomes visible. EventBus delivery runs from onActivityCreated until onDestroyView, and
 * events arrive on the main thread.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.util.ZTB_MessageEvent;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZTBEJSV4Fragment extends EJSFragment {

    /**
     * Access token the current page was loaded with, compared against the live token to decide
     * whether to reload.
     */
    private String USER_Token;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        pageControl.getNbBar().hideNbBack();
        USER_Token = CommonInfo.getInstance().getToken().optString("access_token");
    }

    public static ZTBEJSV4Fragment newInstance(EJSBean ejsBean) {
        ZTBEJSV4Fragment ejsFragment = new ZTBEJSV4Fragment();
        Bundle bundle = new Bundle();
        // The bean is stored under the key "bean" in the arguments bundle.
        bundle.putSerializable("bean", ejsBean);
        ejsFragment.setArguments(bundle);
        return ejsFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String token = CommonInfo.getInstance().getToken().optString("access_token");
            // The web view check skips the reload when the hint arrives before the view exists;
            // TextUtils.equals treats two nulls as equal, so a missing token on both sides causes
            // no reload.
            if (getEjsWebView() != null && !TextUtils.equals(USER_Token, token)) {
                USER_Token = token;
                getWebloaderControl().loadPage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        if (4097 == messageEvent.type) {//当前界面显示
            // Only an event whose data map holds this exact instance under "fragment" changes the
            // status bar, so sibling fragments getting the same broadcast leave it alone.
            if (messageEvent.data != null && messageEvent.data.get("fragment") == this) {
                pageControl.setStatusBarFontIconDark(true);
            }
        } else if (ZTB_MessageEvent.EJS_MAIN_ONRESUME == messageEvent.type) {
            getWebloaderControl().loadPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
