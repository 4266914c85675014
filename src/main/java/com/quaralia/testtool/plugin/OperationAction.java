/*
 * Handles router calls for the test tool, choosing the operation from the "method" entry of the
 * parameter map: open, close, report status, or store a close callback. Open and close switch the
 * shared static isOpenTestTool flag and the SimpleRequest.NEED_LOG switch together, and start or
 * stop the tool through EpointTestManager. Open also saves the on-state in private shared
 * preferences. The open, close and status operations each answer the caller with a JsonObject in
 * which 1 means on and 0 means off.
 */
package com.quaralia.testtool.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.plugin.PluginAction;
import com.quaralia.testtool.EpointTestManager;
import com.quaralia.testtool.R;
import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.util.CommonUtils;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class OperationAction extends PluginAction {

    /**
     * 开启测试工具
     */
    public static final String OpenTestTool = "openTestTool";
    /**
     * 关闭测试工具
     */
    public static final String CloseTestTool = "closeTestTool";
    /**
     * 获取是否开启测试工具
     */
    public static String GetIsOpenTestTool = "getIsOpenTestTool";

    /**
     * 设置关闭事件回调
     */
    public static String SetCloseCallBack = "setCloseCallBack";

    /**
     * 是否开启测试工具
     */
    public static boolean isOpenTestTool = false;

    //测试工具状态保存的sp
    public static String SP_TAG     = "EpointTestTool";
    public static String SUATUS_TAG = "EpointTestTool_Status";
    // 传递数据时使用的json转换器
    private Gson         gson;

    @Override
    public void invoke(Context context, Map<String, String> paramMap, SimpleCallBack<JsonObject> callback) {
        // Gson is created lazily on the first invoke, before any handler that uses it runs.
        if (gson == null) {
            gson = new Gson();
        }
        String method = paramMap.get("method");

        // The close-callback request only stores this call's callback in FloatWindow.callBack and
        // sends no response; it is checked before the other methods.
        if (TextUtils.equals(SetCloseCallBack, method)) {
            FloatWindow.callBack = callback;
            return;
        }
        // An unknown or missing method name falls through every branch, and the callback is left
        // unanswered.
        if (TextUtils.equals(OpenTestTool, method)) {
            openTestTool(context, callback);
        } else if (TextUtils.equals(CloseTestTool, method)) {
            closeTestTool(context, callback);
        } else if (TextUtils.equals(GetIsOpenTestTool, method)) {
            getIsOpenTestTool(callback);
        }
    }

    private void openTestTool(final Context context, SimpleCallBack<JsonObject> callback) {
        JsonObject jsonObject = new JsonObject();
        // Without overlay permission the tool stays off: a dialog offers to open the settings, and
        // the reply reports 0.
        if (CommonUtils.isFloatWindowOpAllowed(context)) {
            SimpleRequest.NEED_LOG = true;
            isOpenTestTool = true;
            EpointTestManager.initTestTool(context);
            //保存测试工具状态
            context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE).edit().putBoolean(SUATUS_TAG, true).apply();
            jsonObject.add("isOpen", gson.toJsonTree(1));
        } else {
            DialogUtil.showConfirmDialog(context, context.getString(R.string.permissionhint), null, true, "开启", "退出", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Casts the context to Activity, so this path needs an Activity
                            // context.
                            CommonUtils.openSetting((Activity) context);
                        }
                    }, null);
            jsonObject.add("isOpen", gson.toJsonTree(0));
        }
        callback.onResponse(jsonObject);
    }

    private void closeTestTool(Context context, SimpleCallBack<JsonObject> callback) {
        SimpleRequest.NEED_LOG = false;
        isOpenTestTool = false;
        EpointTestManager.closeTestTool(context);

        JsonObject data2 = new JsonObject();
        data2.add("isOpen", gson.toJsonTree(0));
        callback.onResponse(data2);
    }


    private void getIsOpenTestTool(SimpleCallBack<JsonObject> callback) {
        JsonObject data2 = new JsonObject();
        // The reported value comes from the in-memory flag, not from the saved preference.
        data2.add("isOpenTestTool", gson.toJsonTree(isOpenTestTool ? 1 : 0));
        callback.onResponse(data2);
    }
}
