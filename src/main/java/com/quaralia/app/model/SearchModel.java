/*
 * Backs a search screen in one of two modes chosen by the "TAG" intent extra. The default mode
 * loads the searchable modules from the local module database, while contact search queries the
 * contact server provider through PluginRouter. Each contact search replaces userList, and the
 * caller is told through a callback carrying null, then reads the list via getUserList.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.impl.ISearch;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel implements ISearch.IModel {

    public static final int TAG_SEARCH_DEFAULT = -1;
    public static final int TAG_SEARCH_CONTACT = 0;
    public static final String TAG = "TAG";

    /**
     * TAG_SEARCH_DEFAULT when the extra is absent; any other value, such as TAG_SEARCH_CONTACT,
     * leaves moduleList empty.
     */
    private int tag;
    private List<ModuleBean> moduleList = new ArrayList<>();
    private List<Map<String, String>> userList = new ArrayList<>();

    private Gson gson = new Gson();

    public SearchModel(Intent intent) {
        tag = intent.getIntExtra(TAG, TAG_SEARCH_DEFAULT);
        if (tag == TAG_SEARCH_DEFAULT) {
            moduleList.addAll(ModuleDbUtil.getCanSearchModules());
            // The order comes from ModuleBean's own compareTo.
            Collections.sort(moduleList);
        }
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public List<ModuleBean> getModuleList() {
        return moduleList;
    }

    @Override
    public List<Map<String, String>> getUserList() {
        return userList;
    }

    @Override
    public void searchContactList(final Context context, final String keyword, final SimpleCallBack back) {
        requestCall(context, keyword, back);
    }

    private void requestCall(Context context, String keyword, final SimpleCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "searchContactsWithKeyword");
        param.put("keyword", keyword);
        // Only the first page is requested, sized by getMaxUser, so at most 50 matches arrive when
        // the provider honours the page size.
        param.put("currentpageindex", "1");
        param.put("pagesize", getMaxUser() + "");
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject ) {
                List<Map<String, String>> list = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                // A reply without an "infolist" array clears the previous results rather than
                // keeping them, and is still reported as success.
                if (list == null) {
                    list = new ArrayList<>();
                }
                userList.clear();
                userList.addAll(list);

                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode,  @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public int getMaxUser() {
        return 50;
    }

}
