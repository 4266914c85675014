/*
 * Opens a menu module described by a ModuleLoadBean through the first route that applies. A
 * menukey of "scan" starts ScanCaptureActivity. A non-empty h5Enter becomes a URL, with the bean's
 * params as a query string, and is routed to the "ejs.provider.openNewPage" plugin. Otherwise
 * androidEnter is loaded as a class name and started as an Activity, with the params as intent
 * extras. IPageControl supplies the context, the toasts and the fragment or activity used to start
 * screens.
 */
package com.quaralia.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenModuleUtil {

    private IPageControl pageControl;
    private final String MenuKey_NativeScan = "scan";
    
    public OpenModuleUtil(IPageControl pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * A null bean does nothing. The scan key takes priority even if h5Enter or androidEnter is
     * also set, and if no route applies nothing is opened.
     */
    public void open(ModuleLoadBean bean) {
        if (bean != null) {
            if (goNativeModule(bean.menukey)) {
                return;
            }
            if (goIfEjsPage(pageControl.getContext(), bean)) {
                return;
            }
            Intent intent = getNativeIntent(pageControl.getContext(), bean);
            if (intent != null) {
                pageControl.getContext().startActivity(intent);
            }
        }
    }
    /**
     * Returns true as soon as the route call is made, whatever its outcome, so the native route is
     * skipped. A later failure is shown as a toast of the plugin's error message.
     */
    private boolean goIfEjsPage(Context context, ModuleLoadBean moduleLoadBean) {
        if (TextUtils.isEmpty(moduleLoadBean.h5Enter)) {
            return false;
        }

        String url = addQueryParameter(moduleLoadBean.h5Enter, moduleLoadBean.params);

        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        PluginRouter.getInstance().route(context, "ejs.provider.openNewPage", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onFailure(int errorNo, @Nullable String errorMsg, @Nullable JsonObject data) {
                pageControl.toast(errorMsg);
            }

            @Override
            public void onResponse(JsonObject response) {

            }
        });

        return true;
    }

    /**
     * Returns null when the item is null, when androidEnter is empty, or when no class has that
     * name; the ClassNotFoundException is only printed.
     */
    public Intent getNativeIntent(Context context, ModuleLoadBean item) {
        if (item == null) {
            return null;
        }
        if (!TextUtils.isEmpty(item.androidEnter)) {
            try {
                Class clazz = Class.forName(item.androidEnter);
                Intent intent = OpenModuleUtil.this.getNativeIntent(context, clazz, item.params);
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Each param becomes a string extra keyed by its name. A repeated name keeps the last value,
     * because putExtra replaces an existing key.
     */
    public Intent getNativeIntent(Context context, Class clazz, List<ParamBean> params) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(context, clazz);
            if (params != null) {
                for (ParamBean paramBean : params) {
                    intent.putExtra(paramBean.name, paramBean.value);
                }
            }
        }
        return intent;
    }

    /**
     * Builds "&name=value" pairs with only the values URI-encoded, then turns the first '&' into
     * '?' when the URL has no query yet. For example, "a/b" with x=1 and y=2 gives "a/b?x=1&y=2",
     * while "a?z=0" gives "a?z=0&x=1&y=2". A null param list leaves the URL unchanged, and so does
     * an empty one.
     */
    private String addQueryParameter(String url, List<ParamBean> paramBeans) {
        if (!TextUtils.isEmpty(url)) {
            String relaltiveUrl = "";
            if (paramBeans != null) {
                for (ParamBean bean : paramBeans) {
                    relaltiveUrl += "&" + bean.name + "=" + Uri.encode(bean.value);
                }
                if (url.contains("?")) {
                    url += relaltiveUrl;
                } else {
                    url += relaltiveUrl.replaceFirst("&", "?");
                }
            }
        }
        return url;
    }

    /**
     * 点击菜单进入的原生功能模块
     */
    private boolean goNativeModule(String moduleKey) {
        // TextUtils.equals is null-safe, so a null menukey simply does not match.
        if (TextUtils.equals(moduleKey, MenuKey_NativeScan)) {
            scan();
            return true;
        }
        return false;
    }

    private void scan() {
        // The fragment is preferred when present. If the page has neither a fragment nor an
        // activity, nothing is started.
        if (pageControl.getFragment() != null) {
            ScanCaptureActivity.go(pageControl.getFragment());
        } else if (pageControl.getActivity() != null) {
            ScanCaptureActivity.go(pageControl.getActivity());
        }
    }

}
