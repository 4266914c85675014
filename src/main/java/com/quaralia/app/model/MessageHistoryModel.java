/*
 * Pages through the history messages of one message type by calling the message plugin's
 * serverOperation, collecting each page into one shared list. Paging state is pageIndex and
 * hasMore, both updated when a page arrives. getStatus and delete also go through the plugin and
 * remove the item from the list once the plugin reports success.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryModel implements IMessageHistory.IModel {

    private Context context;
    private String typeId;
    private List<Map<String, Object>> moduleMsgList;
    /**
     * One-based index of the next page to request; it moves on only after a full page.
     */
    private int pageIndex = 1;
    /**
     * A page shorter than this ends paging.
     */
    private int pageSize = 20;
    private boolean hasMore = true;

    public MessageHistoryModel(Context context, String typeId) {
        moduleMsgList = new ArrayList<>();
        this.context = context;
        this.typeId = typeId;
    }

    @Override
    public void getMoreMsgList(SimpleCallBack callBack) {
        requestMsgList(callBack);
    }

    @Override
    public String getTypeId() {
        return typeId;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<Map<String, Object>> getMsgList() {
        return moduleMsgList;
    }

    @Override
    public void getStatus(final int pos, final SimpleCallBack callBack) {
        // An out-of-range position does nothing, and the callback is never called.
        if (pos < moduleMsgList.size()) {
            Map<String, Object> map = moduleMsgList.get(pos);
            Map<String, String> params = new HashMap<>();
            params.put("method", "getStatus");
            // A message without a guid is sent with an empty guid.
            params.put("messageguid", map.containsKey("messageguid") ? map.get("messageguid").toString() : "");
            PluginRouter.getInstance().route(context, "message.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(JsonObject result) {
                    // Only status 1 removes the item at pos and reports back; any other status
                    // gives the callback no call at all.
                    if (result.has("status") && result.get("status").getAsInt() == 1) {
                        //处理成功
                        moduleMsgList.remove(pos);
                        callBack.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int errorNo, @Nullable String msg, @Nullable JsonObject errorData) {
                    callBack.onFailure(errorNo, msg, errorData);
                }
            });
        }
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void initData(String moduleId) {
        // Switches type and restarts paging from page one; hasMore keeps its previous value.
        typeId = moduleId;
        pageIndex = 1;
        moduleMsgList.clear();
    }

    @Override
    public void delete(final int position, final SimpleCallBack callBack) {
        // An out-of-range position throws here, before any request is sent.
        final Map<String, Object> item = moduleMsgList.get(position);
        String msgId = item.containsKey("messageguid") ? String.valueOf(item.get("messageguid")) : "";
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMsgByMsgGuid");
        params.put("messageguid", msgId);
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Removed by object rather than index, so the right item goes even if the list
                // shifted while the request ran.
                moduleMsgList.remove(item);
                if (callBack != null) {
                    callBack.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorType, String msg, JsonObject errorCode) {
                // An empty failure message is replaced by the localized delete-failed text.
                if (TextUtils.isEmpty(msg)) {
                    msg = context.getString(R.string.myfile_delete_fail);
                }
                if (callBack != null) {
                    callBack.onFailure(errorType, msg, errorCode);
                }
            }
        });

    }

    @Override
    public void deleteAll() {
        moduleMsgList.clear();
    }

    private void requestMsgList(final SimpleCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHistoryMsg");
        params.put("typeid", typeId);
        params.put("currentpageindex", pageIndex + "");
        params.put("pagesize", pageSize + "");
        PluginRouter.getInstance().route(context, "message.provider.serverOperation", params, new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject result) {
                // Gson maps each infolist entry to a map, with JSON numbers as Double values.
                List<Map<String, Object>> list = new Gson().fromJson(result.getAsJsonArray("infolist"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                if (list != null) {
                    // The first page replaces the list; later pages are appended.
                    if (pageIndex == 1) {
                        moduleMsgList.clear();
                    }
                    moduleMsgList.addAll(list);
                    // For example, 20 items keep hasMore true and move pageIndex from 1 to 2,
                    // while 7 items set hasMore false and leave pageIndex unchanged.
                    if (list.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        pageIndex++;
                    }
                    callBack.onResponse(list);
                } else {
                    // A missing or null infolist is reported as failure code 0 with the data-error
                    // text.
                    callBack.onFailure(0, context.getString(R.string.status_data_error), null);
                }
            }

            @Override
            public void onFailure(int errorNo, String msg, JsonObject errorData) {
                callBack.onFailure(errorNo, msg, errorData);
            }
        });
    }
}
