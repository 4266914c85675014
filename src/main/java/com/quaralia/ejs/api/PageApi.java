/*
 * Static bridge handlers, registered under the name "page", open native or web pages from script,
 * close pages, and reload or replace the current page content. The opening handlers start their
 * target for a result through the page's fragment. They use the callback's port as the request
 * code when it fits in 0..65535 and store that port under OnPageResult on the web loader control.
 * close finishes one or several activities from the application's activity stack and can hand
 * resultData back to the opener.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.component.media.ShootActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageApi implements IBridgeImpl {

    public static String RegisterName = "page";


    /**
     * 打开本地页面
     */
    public static void openLocal(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                 final Callback mCallback) {
        // Legacy class names are mapped to current ones first, and the listed search class is
        // refused with a fixed message, so Class.forName always sees the mapped name.
        String className = params.optString("className");
        //旧类名映射到当前的实现类
        if (TextUtils.equals(className, "com.quaralia.baseapp.component.chooseperson.PersonChooseActivity")) {
            className = "com.quaralia.app.widget.chooseperson.ChoosePersonActivity";
        }

        if (TextUtils.equals(className, "com.quaralia.baseapp.component.media.ShootActivity")) {
            className = ShootActivity.class.getName();
        }

        if (TextUtils.equals(className, "com.quaralia.baseapp.component.search.CommonSearchActivity")) {
            //搜索界面需通过invokePluginApi打开
            mCallback.applyFail("\u8bf7\u901a\u8fc7invokePluginApi\u8c03\u7528\u7ec4\u4ef6API\u7684\u65b9\u5f0f\u6253\u5f00\u641c\u7d22\u754c\u9762");
            return;
        }

        // isOpenExist "1" adds FLAG_ACTIVITY_CLEAR_TOP; data becomes extras only when it starts
        // with [ or {, and any other text adds none; maxDuration defaults to 20.
        String isOpenExist = params.optString("isOpenExist");//是否打开已存在的模块
        String data = params.optString("data");// 传递的数据
        int maxDuration = params.optInt("maxDuration", 20);//最长录制时间，默认20

        Class<?> clazz = null;
        // Any failure in this block, including an unknown class, malformed data JSON or a
        // non-numeric port, is caught below and reported with the exception text.
        try {
            clazz = Class.forName(className);
            Intent intent = new Intent(webLoader.getPageControl().getContext(), clazz);
            intent.putExtra("from", "ejs");
            if ("1".equals(isOpenExist)) {
                // 打开一个已存在的模块
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (data.startsWith("[")) {
                EJSUtil.putIntentExtra(new JSONArray(data), intent);
            }
            else if (data.startsWith("{")) {
                EJSUtil.putIntentExtra(new JSONObject(data), intent);
            }

            // Without a fragment nothing is started, no port is stored and the callback is not
            // answered.
            if (null != webLoader.getPageControl().getFragment()) {
                int code = Integer.parseInt(mCallback.getPort());
                // The port doubles as the request code; values outside 0..65535 are replaced by
                // INTENT_REQUEST_CODE, so port 70000, which is at least 1 << 16 = 65536, falls
                // back.
                if (code < 0 || code >= (1 << 16)) {
                    code = WebloaderControl.INTENT_REQUEST_CODE;
                }

                // ShootActivity is started through its own go method with maxDuration * 100, so 20
                // gives 2000, and the intent built above is not used on that path; durations
                // outside 1..120 fail.
                if (className.contains("ShootActivity")) {
                    if (maxDuration >= 1 && maxDuration <= 120) {
                        ShootActivity.go(webLoader.getPageControl().getActivity(), code, maxDuration * 100);
                    } else {
                        mCallback.applyFail("\u89c6\u9891\u5f55\u5236\u6700\u957f\u65f6\u95f4\u57281-120\u79d2\u4e4b\u95f4");
                    }
                } else {
                    webLoader.getPageControl().getFragment().startActivityForResult(intent, code);
                }

                // The person chooser gets a bottom slide animation; overridePendingTransition has
                // to follow the start call to affect that transition.
                if (TextUtils.equals(className, "com.quaralia.app.widget.chooseperson.ChoosePersonActivity")) {
                    // 人员选择界面采用底部弹出方式
                    webLoader.getPageControl().getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom,
                            R.anim.frm_slide_out_to_bottom);
                }

                // The port is stored under OnPageResult after the start attempt on every fragment
                // path, including the ShootActivity branch.
                webLoader.getWebloaderControl()
                        .addPort("OnPageResult", mCallback.getPort());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.applyFail(e.toString());
        }
    }


    /**
     * 打开远程页面
     */
    public static void open(final IEJSFragment webLoader, WebView webView, JSONObject params,
                            Callback mCallback) {
        String pageUrl = params.optString("pageUrl");
        // pageStyle and orientation both default to 1.
        int pageStyle = params.optInt("pageStyle", 1);
        int orientation = params.optInt("orientation", 1);

        if (TextUtils.isEmpty(pageUrl)) {
            mCallback.applyFail(webLoader.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }

        // An ejs_orientation query parameter in the URL overrides the params orientation, which is
        // passed to StringUtil.parse2int as the fallback.
        Uri uri = Uri.parse(pageUrl);
        if (null != uri) {
            String param = uri.getQueryParameter("ejs_orientation");
            if (!TextUtils.isEmpty(param)) {
                //网页上的优先级最高
                orientation = StringUtil.parse2int(param, orientation);
            }
        }

        // The page settings travel to an EJSWebLoader activity in an EJSBean extra, with
        // orientation also put as a separate extra.
        EJSBean bean = new EJSBean(pageUrl);
        bean.pageStyle = pageStyle;
        bean.orientation = orientation;

        Intent intent = new Intent();
        intent.setClass(webLoader.getPageControl().getContext(), EJSWebLoader.class);
        intent.putExtra("bean", bean);
        intent.putExtra("orientation", orientation);

        // The same request-code rule as in openLocal applies; without a fragment nothing is
        // started and no port is stored.
        if (null != webLoader.getPageControl().getFragment()) {
            int code = Integer.parseInt(mCallback.getPort());
            if (code < 0 || code >= (1 << 16)) {
                code = WebloaderControl.INTENT_REQUEST_CODE;
            }
            webLoader.getPageControl().getFragment().startActivityForResult(intent, code);
            webLoader.getWebloaderControl()
                    .addPort("OnPageResult", mCallback.getPort());
        }
    }


    /**
     * 关闭页面
     */
    public static void close(final IEJSFragment webLoader, WebView webView, JSONObject params,
                             Callback mCallback) {
        // 弹出父页面的层数
        int popPageNumber = params.has("popPageNumber") ? params.optInt("popPageNumber", 1) : 1;
        // 弹出多层关闭的特殊处理
        if (popPageNumber > 1) {
            // For popPageNumber above 1, activities are taken from the top of the application
            // stack, never the bottom one: with 3 activities and popPageNumber 5 the loop stops at
            // i = 2, so only the top two are finished.
            List<Activity> activityStackList = FrmApplication.getInstance()
                    .getStackActivityList();
            // The array is sized by the request, so slots beyond the stack stay null and are
            // skipped when finishing.
            Activity[] activitys = new Activity[popPageNumber];
            if (activityStackList != null) {
                // 从栈顶开始依次取，栈底的页面保留
                for (int i = 0; i < popPageNumber && i < activityStackList.size() - 1; i++) {
                    activitys[i] = activityStackList
                            .get(activityStackList.size() - i - 1);
                }
            }

            // 遍历关闭页面
            for (Activity activity : activitys) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        else {
            // 单层页面返回
            String resultData = params.optString("resultData");
            // A popPageNumber of 0 or less also ends here; an empty resultData just finishes,
            // while any other value is set as a RESULT_OK result before finishing; close never
            // answers the callback.
            if (TextUtils.isEmpty(resultData)) {
                webLoader.getPageControl().getActivity().finish();
            }
            else {
                Intent intent = new Intent();
                intent.putExtra("resultData", resultData);
                webLoader.getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                webLoader.getPageControl().getActivity().finish();
            }
        }

    }


    /**
     * 重新载入页面
     */
    public static void reload(final IEJSFragment webLoader, WebView webView, JSONObject params,
                              Callback mCallback) {
        // Reloads the WebView passed with this call and reports success at once, not after the
        // load completes.
        webView.reload();
        mCallback.applySuccess();
    }


    /**
     * 显示状态页
     */
    public static void showError(final IEJSFragment webLoader, WebView webView, JSONObject params,
                                 Callback mCallback) {
        // type defaults to 1 and is passed unchanged to the status page.
        int type = params.optInt("type", 1);
        webLoader.getPageControl().getStatusPage()
                .showStatus(type);
        mCallback.applySuccess();
    }
}
