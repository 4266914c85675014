/*
 * Drives a paged list of push messages for one message type, whose typeid and typename come from
 * the activity's intent. initData resets state and shows loading, then getMoreMsgList asks the
 * model for the next page. Each load, delete or status callback calls refreshView, which hides
 * loading and hands the model's list, hasMore flag and success state to the view. Clicking an item
 * opens its push url either as a web page through the plugin router or as an activity class with
 * extras. The click also stores the index, so updateMessage can refresh that item's status
 * afterwards.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.model.MessageHistoryModel;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MessageHistoryPresenter implements IMessageHistory.IPresenter {
    private IMessageHistory.IView view;
    private IPageControl control;
    private IMessageHistory.IModel model;

    /**
     * Set by refreshView to whether the model's page index is 1 after each redraw.
     */
    private boolean isFirst = true;

    /**
     * -1 means no pending item. updateMessage reads this value and then resets it.
     */
    private int lastClickIndex = -1;//最后点击列表项的序号

    /**
     * Keeps only one page request in flight; both callbacks clear it.
     */
    private Boolean isGetting = false;


    public MessageHistoryPresenter(IPageControl control, IMessageHistory.IView view) {

        this.control = control;
        this.view = view;

        // The model is built here from the same intent typeid, so start's initData takes the reuse
        // branch below.
        model = new MessageHistoryModel(control.getContext(), control.getActivity().getIntent().getStringExtra("typeid"));
    }

    @Override
    public void start() {
        initData(control.getActivity().getIntent());
    }

    @Override
    public void initData(Intent intent) {
        // Can run again with a new intent to switch type: the model is pointed at the new typeid,
        // the title is updated and the click index is cleared before reloading.
        String typename = intent.getStringExtra("typename");
        String typeid = intent.getStringExtra("typeid");
        if (model == null) {
            model = new MessageHistoryModel(control.getContext(), typeid);
        } else {
            model.initData(typeid);
        }

        control.setTitle(typename);

        lastClickIndex = -1;

        control.showLoading();

        // The loading indicator shown above is hidden in refreshView or in the failure callback.
        updateList();
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        // Re-queries only the last clicked item's status and then redraws. The index is cleared as
        // soon as the request is issued, so a second call without a new click does nothing.
        if (lastClickIndex >= 0) {
            model.getStatus(lastClickIndex, new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    refreshView(true);
                }

                @Override
                public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                }
            });
            lastClickIndex = -1;
        }
    }

    @Override
    public void onClickNbRight() {
        MessageSetActivity.go(control.getActivity(), model.getTypeId(), 1);
    }

    @Override
    public void onMsgItemClick(int position) {
        this.lastClickIndex = position;
        final Map<String, Object> map = model.getMsgList().get(position);
        Object pushInfoObj = map.get("pushinfo");
        // Missing or non-map pushinfo ends the click with nothing opened, although lastClickIndex
        // is already set.
        if (pushInfoObj == null || !(pushInfoObj instanceof Map)) {
            //推送信息格式不正确
            return;
        }
        Map<String, Object> pushInfo = (Map<String, Object>) pushInfoObj;
        String url = "";
        if (pushInfo.containsKey("url")) {
            url = pushInfo.get("url").toString();
        }

        // A url with neither prefix, including the empty default used when pushinfo has no url,
        // opens nothing.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Map<String, String> param = new HashMap<>();
            param.put("pageurl", url);
            PluginRouter.getInstance().route(control.getContext(), "ejs.provider.openNewPage", param, null);
        } else if (url.startsWith("android://")) {
            try {
                Class clazz = Class.forName(url.substring("android://".length()));
                if (clazz != null) {
                    Intent intent = new Intent(control.getContext(), clazz);
                    Object paramObj = pushInfo.get("params");
                    if (paramObj != null && paramObj instanceof Map) {
                        Map<String, String> param = (Map<String, String>) paramObj;
                        for (String paramKey : param.keySet()) {
                            intent.putExtra(paramKey, param.get(paramKey));
                        }
                    }
                    control.getContext().startActivity(intent);
                }

            } catch (ClassNotFoundException e) {
                // An unknown class name is only logged, and the click then has no effect.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        DialogUtil.showMenuDialog(control.getContext(), new String[]{control.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The menu has one entry, the delete text, at index 0.
                if (which == 0) {
                    control.showLoading();
                    model.delete(position, new SimpleCallBack() {
                        @Override
                        public void onResponse(Object o) {
                            control.hideLoading();
                            refreshView(true);
                        }

                        @Override
                        public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                            control.hideLoading();
                            control.toast(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void clearData() {
        model.deleteAll();
    }

    @Override
    public boolean swipeRefresh() {
        // Resets paging to the first page before loading. Returns true even when a load is already
        // running and this call is dropped.
        model.setPageIndex(1);
        getMoreMsgList();
        return true;
    }

    @Override
    public void getMoreMsgList() {
        if (isGetting) {
            return;
        }
        isGetting = true;
        model.getMoreMsgList(new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                isGetting = false;
                refreshView(true);
            }

            @Override
            public void onFailure(int errorNo, @Nullable String e, @Nullable JsonObject exceptionMore) {
                isGetting = false;
                control.hideLoading();
                control.toast(e);
                // Even on failure the list is redrawn, with success false and whatever the model
                // currently holds.
                refreshView(false);
            }
        });
    }

    /**
     * Shared completion step for loading, deleting and status refresh.
     */
    private void refreshView(Boolean success) {
        control.hideLoading();
        view.refreshListData(success, model.hasMore(), model.getMsgList());
        isFirst = model.getPageIndex() == 1;
    }

}
