/*
 * Keeps the module list for the module card in step with the server and the local database.
 * requestBussinessInfo fetches the server module list. updateSql then compares it on a background
 * task with the last saved JSON and rewrites the database when it differs. After that it either
 * reloads from the database through getSql(Context) or goes straight to getTips. getTips collects
 * each module's tip-type values, requests badge counts, and writes them into the beans and the
 * database. The OnResponseListener receives the module list after each reload, null when no module
 * has a tip type, and the raw tips response after counts are applied.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OnResponseListener;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ModuleCardModel {

    /**
     * Shared with callers through getDataList and refilled in place under its own lock, so anyone
     * holding the reference sees the new contents.
     */
    private List<ModuleBean> dataList = new ArrayList<>();
    /**
     * Reused across requests; once executed it is cloned, because a Retrofit Call can run only
     * once.
     */
    public Call<ResponseBody> moduleCall;
    public OnResponseListener listener;
    private FrmAsynTask favTask;
    private FrmAsynTask updateTask;

    /**
     * Grid shape defaults of 4 columns and 2 rows, exposed through the getters and setters below.
     */
    private int spanCount = 4;
    private int rowCount = 2;

    /**
     * Built once in the constructor from the app key plus the login id, so each user of each app
     * keeps its own saved module JSON.
     */
    private String lastModuleJsonKey;
    /**
     * In-memory copy of the saved JSON; isSameModuleJson loads it from config when it is empty.
     */
    private String lastModuleJsonValue;
    private String tipRestUrl;

    //红点提示，传参改变（移除应用或添加应用）时，需要重新获取红点数据，因此这里记录tips传参情况。
    private String tipTypesParams;
    public Call<ResponseBody> tipsCall;


    /**
     * Loads modules for "1" from the database off the main thread and publishes them; unlike the
     * private overload, it does not request tips afterwards.
     */
    public void getSql() {
        if (favTask == null) {
            favTask = new FrmAsynTask();
        }
        favTask.start(new Callable() {
            @Override
            public Object call() {
                return ModuleDbUtil.getModules("1");
            }
        }, new AsyncCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> list) {
                synchronized (dataList) {
                    dataList.clear();
                    dataList.addAll(list);
                }
                if (listener != null) {
                    listener.onResponse(list);
                }
            }

            // Failures are ignored and leave dataList and the listener untouched.
            @Override
            public void onFailed(Throwable t) {
            }
        });


    }

    /**
     * A successful array goes to updateSql; a failure shows the server message as a short toast.
     */
    public void requestBussinessInfo(final Context context) {
        if (moduleCall == null) {
            moduleCall = EmpApiCall.getModuleList();
        }
        if (moduleCall != null && moduleCall.isExecuted()) {
            moduleCall = moduleCall.clone();
        }
        new SimpleRequest(moduleCall, new SimpleCallBack<JsonArray>() {
            @Override
            public void onResponse(JsonArray response) {
                updateSql(response, context);
            }

            @Override
            public void onFailure(int code, String throwable, JsonObject errorData) {
                ToastUtil.toastShort(context, throwable);
            }
        }).call();
    }

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public List<ModuleBean> getDataList() {
        return dataList;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ModuleCardModel() {
        lastModuleJsonKey = CommonInfo.getInstance().getAppKey() + CommonInfo.getInstance().getUserInfo().optString("loginid");
        tipRestUrl = FrmDbUtil.getConfigValue("tip-rest-url");
    }


    /**
     * Same load as getSql(), but it chains getTips so badges are fetched for the reloaded list.
     */
    private void getSql(final Context context) {
        if (favTask == null) {
            favTask = new FrmAsynTask();
        }
        favTask.start(new Callable() {
            @Override
            public Object call() throws Exception {
                return ModuleDbUtil.getModules("1");
            }
        }, new AsyncCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> list) {
                synchronized (dataList) {
                    dataList.clear();
                    dataList.addAll(list);
                }
                if (listener != null) {
                    listener.onResponse(list);
                }
                getTips(context);
            }

            @Override
            public void onFailed(Throwable t) {
            }
        });


    }

    /**
     * The comparison and database write run on updateTask; true means the database changed and the
     * list must be reloaded before tips are fetched.
     */
    private void updateSql(final JsonArray jsonArray, final Context context) {

        if (updateTask == null) {
            updateTask = new FrmAsynTask();
        }

        updateTask.start(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkServerModuleJson(jsonArray);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {//应用有增删时，需要重新请求
                    getSql(context);
                } else {
                    getTips(context);
                }
            }

            @Override
            public void onFailed(Throwable t) {
            }
        });

    }

    private void getTips(final Context context) {
        String params = "";
        for (ModuleBean bean : dataList) {
            for (ParamBean data : bean.params) {
                if ("tip-type".equals(data.name)) {
                    if (!TextUtils.isEmpty(data.value)) {
                        params += data.value + ";";
                    } else {
                        bean.tips = 0;
                    }
                    break;
                }
            }
        }

        // With no tip types, the listener gets null and the empty string is stored, so the next
        // non-empty set builds a new call.
        if (TextUtils.isEmpty(params)) {
            if (listener != null) {
                listener.onResponse(null);
            }
            tipTypesParams = params;
            return;
        }

        // A new call is made only when none exists or the parameter string changed; otherwise the
        // previous call is reused, and cloned if it already ran.
        if (tipsCall == null || !TextUtils.equals(tipTypesParams, params)) {
            tipsCall = FrameApiCall.getTips(params);
            tipTypesParams = params;
        }
        if (tipsCall != null && tipsCall.isExecuted()) {
            tipsCall = tipsCall.clone();
        }

        SimpleRequest simpleRequest = new SimpleRequest(tipsCall, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The response is ignored unless cornerlist is a JSON array; an empty array also
                // skips the listener.
                if(response.get("cornerlist") instanceof JsonArray) {
                    JsonArray tipTypes = response.get("cornerlist").getAsJsonArray();
                    if (tipTypes.size() > 0) {
                        for (int i = 0; i < tipTypes.size(); i++) {
                            JsonObject jsonObject = tipTypes.get(i).getAsJsonObject();
                            // Each entry is expected to hold a string type and an integer count.
                            String type = jsonObject.get("type").getAsString();
                            int tip = jsonObject.get("count").getAsInt();
                            // For each returned type, only the first module with a matching
                            // tip-type gets the count, which is also saved to the database;
                            // isCachy ends the module loop after that match.
                            for (ModuleBean bean : dataList) {
                                boolean isCachy = false;
                                for (ParamBean data : bean.params) {
                                    if ("tip-type".equals(data.name) && TextUtils.equals(data.value, type)) {
                                        bean.tips = tip;
                                        ModuleDbUtil.updateModuleTips(bean);
                                        isCachy = true;
                                        break;
                                    }
                                }
                                if (isCachy) {
                                    break;
                                }

                            }
                        }
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable String throwable, @Nullable JsonObject errorData) {

            }
        });
        // Sent without automatic token refresh; failures are ignored and leave the current counts
        // in place.
        simpleRequest.setAutoRefreshToken(false).call();
    }


    /**
     * Runs on updateTask's worker thread. It returns false for a null array, or when the JSON
     * equals the saved copy and dataList is not empty. Otherwise it parses the modules and copies
     * orderNum, isFav and tips from matching dataList entries. It sets isFav 1 and orderNum 999 on
     * any guid not found in the previous JSON, then sorts the list and writes it.
     */
    private boolean checkServerModuleJson(JsonArray jsonArray) {
        if (jsonArray != null) {
            String jsonValue = jsonArray.toString();
            // isSameModuleJson is evaluated first, so it also loads lastModuleJsonValue from
            // config before the guid check below reads it.
            if (!isSameModuleJson(jsonValue) || dataList.isEmpty()) {
                Gson gs = new Gson();
                List<ModuleBean> list = gs.fromJson(jsonArray, new TypeToken<ArrayList<ModuleBean>>() {
                }.getType());
                for (int i = 0; i < list.size(); i++) {
                    ModuleBean bean = list.get(i);
                    bean.isFav = 0;

                    // A substring search on the old JSON text; an empty previous value marks every
                    // module as new. A guid present in the old JSON but absent from dataList keeps
                    // isFav 0 and the parsed orderNum.
                    if (TextUtils.isEmpty(lastModuleJsonValue) || !lastModuleJsonValue.contains(bean.moduleguid)) {
                        bean.isFav = 1;//新添加应用
                        bean.orderNum = 999;
                    } else {
                        synchronized (dataList) {
                            for (ModuleBean d : dataList) {
                                if (bean.moduleguid.equals(d.moduleguid)) {
                                    bean.orderNum = d.orderNum;
                                    bean.isFav = d.isFav;
                                    bean.tips = d.tips;

                                    break;
                                }
                            }
                        }
                    }
                }
                // The new JSON is stored in memory and in config before the database write, so the
                // next comparison uses it.
                lastModuleJsonValue = jsonValue;
                FrmDbUtil.setConfigValue(lastModuleJsonKey, jsonValue);
                Collections.sort(list);

                // Reports a change only when updateModules returns a positive number.
                return ModuleDbUtil.updateModules(list) > 0;
            }
        }
        return false;
    }


    /**
     * 本地与服务器数据是否一致
     *
     * @param jsonValue
     * @return true 相同，false 不同
     */
    private boolean isSameModuleJson(String jsonValue) {
        // Treats the lists as the same unless the saved text differs; a null or empty saved value
        // differs from any non-empty server JSON.
        boolean result = true;
        if (TextUtils.isEmpty(lastModuleJsonValue)) {
            lastModuleJsonValue = FrmDbUtil.getConfigValue(lastModuleJsonKey);
        }
        if (!TextUtils.equals(lastModuleJsonValue, jsonValue)) {
            result = false;
        }
        return result;
    }


    /**
     * Sums only positive tips, so tips of 3, 0 and -1 give 3.
     */
    public int getAllTips() {
        int tip = 0;
        for (ModuleBean bean : dataList) {
            if (bean.tips > 0) {
                tip += bean.tips;
            }
        }
        return tip;
    }

}
