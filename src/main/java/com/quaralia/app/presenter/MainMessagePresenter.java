/*
 * Drives the message home page by reading the notification-center list and the IM conversation
 * list from a MainMessageModel and pushing them into the view, while item taps open history
 * screens or the IM plugin through PluginRouter. start registers for push and loads notifications,
 * and later refreshes come from pull-to-refresh, push events sent to dealReceivedMessage, or
 * long-press menu actions. Each of these calls a model method whose callback ends in refreshView
 * or a direct list redraw. refreshView sets the empty-status page and divider from both lists
 * together, then schedules a tips refresh 500 ms later through a handler that first drops any
 * pending one.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.model.MainMessageModel;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.popmenu.FrmPopMenu;
import com.quaralia.ui.widget.popmenu.PopClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心主页面控制层实现类
 */
public class MainMessagePresenter implements IMainMessage.IPresenter {

    /**
     * view gets list data, model owns the lists that click positions index into, and control
     * supplies context, nav bar, loading, toasts and the status page; all three are set once in
     * the constructor.
     */
    private IMainMessage.IView view;
    private IMainMessage.IModel model;
    private IPageControl control;

    /**
     * The model is built from the page context here, so every other method can rely on it being
     * non-null.
     */
    public MainMessagePresenter(IPageControl control, IMainMessage.IView view) {
        this.control = control;
        this.view = view;
        model = new MainMessageModel(control.getContext());
    }


    /**
     * The nav-bar add button at index 0 is shown only when the model names an IM plugin, because
     * the popup from showPopMenu mainly opens that plugin's pages. A push registration success is
     * ignored. A failure toasts the server text, or a generic string when that text is empty.
     */
    @Override
    public void start() {
        if (!TextUtils.isEmpty(model.getIMPluginName())) {
            control.getNbBar().getViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
            control.getNbBar().getViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_add_nav_btn);
        }
        model.registerMessagePush(new SimpleCallBack() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.msg_registerpush_fail) : errorMsg);
            }
        });
        // Only the notification list is loaded here; start does not request the IM list itself.
        updateMsgCenter();
    }

    /**
     * Built lazily on the first showPopMenu and reused afterwards, so the optional video-meeting
     * entry reflects the plugin state at first open only.
     */
    private FrmPopMenu popMenu;

    /**
     * 显示pop
     */
    public void showPopMenu() {
        if (popMenu == null) {
            // icons and txts grow in parallel, so index i of each describes the same entry, and
            // the click handler below relies on this order: 0 scan, 1 group chat, 2 room, 3 video
            // meeting.
            List<Integer> icons = new ArrayList<>();
            List<Integer> txts = new ArrayList<>();
            txts.add(R.string.scan_title);
            icons.add(R.mipmap.img_icon_scan);
            txts.add(R.string.org_im_creategroup);
            icons.add(R.mipmap.img_found_flock_btn);
            txts.add(R.string.org_im_createroom);
            icons.add(R.mipmap.img_found_group_btn);
            // The fourth entry exists only for the qim plugin with qimvideo enabled, so position 3
            // can be clicked only in that case.
            if ("qim".equals(model.getIMPluginName()) && CommonInfo.getInstance().pluginEnable("qimvideo")) {
                txts.add(R.string.org_videomeeting);
                icons.add(R.mipmap.img_video_meeting_btn);
            }
            // Both arrays can be sized and filled with txts.size() because the two lists always
            // get entries together; resource ids become strings here.
            String[] arr_text = new String[txts.size()];
            Object[] arr_icons = new Object[icons.size()];
            for (int i = 0; i < txts.size(); i++) {
                arr_text[i] = control.getContext().getString(txts.get(i));
                arr_icons[i] = icons.get(i);
            }
            // The menu is anchored to the nav-bar root view and is created with the click handler
            // that maps positions to actions.
            popMenu = new FrmPopMenu(control.getContext(), control.getNbBar().getViewHolder().nbRoot, arr_text, arr_icons, new PopClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        ScanCaptureActivity.go(control.getFragment());
                    } else if (position == 1) {
                        //发起群聊
                        Map<String, String> map = new HashMap<>();
                        // qim has its own create-group method; other plugins share
                        // goCreateGroupOrRoom, with chattype 2 here and chattype 3 for the room
                        // entry.
                        if ("qim".equals(model.getIMPluginName())) {
                            map.put("method", "goCreateGroup");
                        } else {
                            map.put("method", "goCreateGroupOrRoom");
                            map.put("chattype", "2");
                        }
                        PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", map, null);
                    } else if (position == 2) {
                        // For qim the room entry opens the person chooser instead of the plugin,
                        // handing it a one-element JSON array that holds only the current user's
                        // sequenceid.
                        if ("qim".equals(model.getIMPluginName())) {
                            JsonArray array = new JsonArray();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("sequenceid", CommonInfo.getInstance().getUserInfo().optString("sequenceid"));
                            array.add(jsonObject);
                            ChoosePersonActivity.go(control.getFragment(), false, null, array.toString(), 1);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("method", "goCreateGroupOrRoom");
                            map.put("chattype", "3");
                            PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", map, null);
                        }
                    } else if (position == 3) {
                        // Opens a chat addressed with the current user's own sequenceid and
                        // display name, using usertype 6.
                        Map<String, String> map = new HashMap<>();
                        map.put("method", "goChatting");
                        map.put("sequenceid", CommonInfo.getInstance().getUserInfo().optString("sequenceid"));
                        map.put("name", CommonInfo.getInstance().getUserInfo().optString("displayname"));
                        map.put("usertype", "6");
                        PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", map, null);
                    }
                }
            });
        }
        popMenu.show();
    }

    /**
     * A success goes through refreshView(1), which also hides loading and the swipe indicator. A
     * failure clears both directly so a failed load still ends the spinner, and it falls back to a
     * generic toast when errorMsg is empty.
     */
    @Override
    public void updateMsgCenter() {
        model.updateCenterMsg(new SimpleCallBack() {
            @Override
            public void onResponse(Object response) {
                refreshView(1);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                view.stopSwipeRefresh();
                control.hideLoading();
                control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.toast_data_get_error) : errorMsg);
            }
        });
    }

    /**
     * Pull-to-refresh reloads notifications and forces a head-photo request. getOfflineMsg takes
     * no callback, so nothing here reacts to its completion.
     */
    @Override
    public void onRefresh() {
        updateMsgCenter();
        updateHeadPhoto(true);
        model.getOfflineMsg();
    }

    /**
     * Dispatches on event.type. 8193 with null data empties the model's IM list in place and shows
     * it, and otherwise reloads IM. 4099 chooses by the topic in event.data: a
     * topic-common-message- prefix reloads notifications and EpointMsgClientTopic reloads IM. Any
     * other type is ignored.
     */
    @Override
    public void dealReceivedMessage(MessageEvent event) {
        if (4098 == event.type) {//刷新通知消息
            updateMsgCenter();
        } else if (8193 == event.type) {//刷新IM消息
            if (event.data == null) {
                model.getIMMsgList().clear();
                view.refreshIMMsg(model.getIMMsgList());
            } else {
                updateIMMsg();
            }
        } else if (4099 == event.type && event.data != null) {
            // The data of a 4099 event must carry a topic key, because its value is converted with
            // toString without a null check.
            String topic = event.data.get("topic").toString();
            if (topic.startsWith("topic-common-message-")) {
                updateMsgCenter();
            } else if ("EpointMsgClientTopic".equals(topic)) {
                updateIMMsg();
            }
        }
    }

    /**
     * isRefresh is passed straight to the model, and a success makes the view redraw the IM head
     * photo. A failure toasts errorMsg as is, without the fallback text the list loaders use.
     */
    @Override
    public void updateHeadPhoto(boolean isRefresh) {
        model.requestHeadUrl(isRefresh, new SimpleCallBack() {
            @Override
            public void onResponse(Object response) {
                view.updateIMHeadPhoto();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                control.toast(errorMsg);
            }
        });
    }

    /**
     * Runs the delayed tips refresh scheduled by refreshView and reads model.getTips() at delivery
     * time, so it sees the latest lists. The view is cast to TipsView, so the view given to the
     * constructor must implement it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (view != null) {
                ((IMainMessage.IView.TipsView) view).refreshTip(model.getTips());
            }
        }
    };

    /**
     * Returns early on an empty notification list; otherwise position indexes that list. A missing
     * typeid or typename becomes an empty string before the history page opens.
     */
    @Override
    public void onMsgItemClick(int position) {
        if (model.getCenterMsgList().isEmpty()) {
            return;
        }
        Map<String, Object> stringObjectMap = model.getCenterMsgList().get(position);
        String typeid = stringObjectMap.containsKey("typeid") ? stringObjectMap.get("typeid").toString() : "";
        String typename = stringObjectMap.containsKey("typename") ? stringObjectMap.get("typename").toString() : "";
        MessageHistoryActivity.go(control.getContext(), typeid, typename);
    }

    /**
     * Menu labels follow the item's current state: istop 1 offers cancel-top, otherwise top, and
     * isenable 1 offers close-notification, otherwise open. The three label indices match the
     * which values handled below.
     */
    @Override
    public void onMsgItemLongClick(final int position) {
        Map<String, Object> stringObjectMap = model.getCenterMsgList().get(position);
        String title = stringObjectMap.containsKey("typename") ? stringObjectMap.get("typename").toString() : "";
        boolean isTop = StringUtil.parse2int(stringObjectMap.get("istop")) == 1;
        boolean isEnable = StringUtil.parse2int(stringObjectMap.get("isenable")) == 1;
        String[] clickName = new String[]{control.getContext().getString(R.string.msg_remove), isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top), isEnable ? control.getContext().getString(R.string.msg_notification_close) : control.getContext().getString(R.string.msg_notification_open)};
        DialogUtil.showMenuDialog(control.getContext(), title, true, clickName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    deleteMessage(true, position);
                } else if (which == 1) {
                    setTopOrNotMessage(true, position);
                } else if (which == 2) {
                    setEnable(position);
                }
            }
        });
    }

    /**
     * chatid, title and chattype must all be present, since each is read with toString; they are
     * sent as the sequenceid, name and usertype of the plugin's goChatting call.
     */
    @Override
    public void onIMItemClick(int position) {
        Map<String, Object> stringObjectMap = model.getIMMsgList().get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "goChatting");
        map.put("sequenceid", stringObjectMap.get("chatid").toString());
        map.put("name", stringObjectMap.get("title").toString());
        map.put("usertype", stringObjectMap.get("chattype").toString());
        PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", map, null);
    }

    /**
     * A third ignore entry is added only when the item's tips count is non-zero, so which == 2 can
     * occur only for items with unread tips.
     */
    @Override
    public void onIMItemLongClick(final int position) {
        Map<String, Object> stringObjectMap = model.getIMMsgList().get(position);
        String title = stringObjectMap.containsKey("title") ? stringObjectMap.get("title").toString() : "";
        boolean isTop = StringUtil.parse2int(stringObjectMap.get("istop")) == 1;
        String[] clickName;
        if (StringUtil.parse2int(stringObjectMap.get("tips")) == 0) {
            clickName = new String[]{control.getContext().getString(R.string.msg_remove), isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top)};
        } else {
            clickName = new String[]{control.getContext().getString(R.string.msg_remove), isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top), control.getContext().getString(R.string.msg_ingnore)};
        }
        DialogUtil.showMenuDialog(control.getContext(), title, true, clickName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    deleteMessage(false, position);
                } else if (which == 1) {
                    setTopOrNotMessage(false, position);
                } else if (which == 2) {//忽略
                    // Ignore shows loading itself, and on success it redraws only the IM list from
                    // the model without going through refreshView.
                    control.showLoading();
                    model.ignoreIM(position, new SimpleCallBack() {
                        @Override
                        public void onResponse(Object response) {
                            control.hideLoading();
                            view.refreshIMMsg(model.getIMMsgList());
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                            control.hideLoading();
                            control.toast(errorMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除消息
     *
     * @param isCenter true表示消息中心，false表示IM消息
     * @param position 删除位置
     */
    private void deleteMessage(boolean isCenter, int position) {
        // Center deletions redraw with refreshView(1) and IM deletions with refreshView(2), so the
        // empty-status page and divider are recomputed after a list shrinks. Unlike
        // setTopOrNotMessage, no loading indicator is shown before the request.
        if (isCenter) {//消息中心
            model.delete(position, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    refreshView(1);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            });
        } else {//IM
            model.deleteIM(position, new SimpleCallBack() {
                @Override
                public void onResponse(Object response) {
                    refreshView(2);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            });
        }
    }

    /**
     * 置顶或取消置顶
     *
     * @param isCenter true表示消息中心，false表示IM消息
     * @param position 置顶位置
     */
    private void setTopOrNotMessage(boolean isCenter, int position) {
        // Loading is shown once for both branches, and each callback hides it. A success redraws
        // only the affected list directly, skipping the status-page and divider logic in
        // refreshView.
        control.showLoading();
        if (isCenter) {
            model.setTopOrNot(position, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    control.hideLoading();
                    view.refreshCenterMsg(model.getCenterMsgList());
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            });
        } else {
            model.setTopOrNotIM(position, new SimpleCallBack() {
                @Override
                public void onResponse(Object response) {
                    control.hideLoading();
                    view.refreshIMMsg(model.getIMMsgList());
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            });
        }
    }

    /**
     * 设置开启关闭通知
     *
     * @param position 消息位置
     */
    private void setEnable(int position) {
        // Used only for notification-center items. It toggles the item's notification setting
        // through setNoDisturb and redraws that list.
        control.showLoading();
        model.setNoDisturb(position, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                control.hideLoading();
                view.refreshCenterMsg(model.getCenterMsgList());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                control.hideLoading();
                control.toast(errorMsg);
            }
        });
    }

    /**
     * Mirrors updateMsgCenter for the IM list: success redraws through refreshView(2), and a
     * failure ends loading and the swipe indicator and falls back to a generic toast.
     */
    @Override
    public void updateIMMsg() {
        model.updateIMMsg(new SimpleCallBack() {
            @Override
            public void onResponse(Object response) {
                refreshView(2);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                control.hideLoading();
                view.stopSwipeRefresh();
                control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.toast_data_get_error) : errorMsg);
            }
        });
    }

    /**
     * 刷新View
     *
     * @param type 刷新类型。 0:全部刷新；1：更新通知；2：更新IM消息
     */
    private void refreshView(int type) {
        // Skipped while the activity is finishing, since model callbacks can arrive after the page
        // starts closing.
        if (control.getActivity().isFinishing()) {
            return;
        }
        control.hideLoading();
        view.stopSwipeRefresh();
        // The empty status appears only when both lists are empty, and the divider only when both
        // have items. For example, 3 notifications and 0 chats hide the status page and also hide
        // the divider.
        if (model.getCenterMsgList().isEmpty() && model.getIMMsgList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_msg_none_bg, control.getContext().getString(R.string.msg_empty));
        } else {
            control.getStatusPage().hideStatus();
        }
        if (!model.getCenterMsgList().isEmpty() && !model.getIMMsgList().isEmpty()) {
            view.showDivide();
        } else {
            view.hideDivide();
        }
        // A type of 0, or any value other than 1 and 2, redraws both lists.
        if (type == 1) {
            view.refreshCenterMsg(model.getCenterMsgList());
        } else if (type == 2) {
            view.refreshIMMsg(model.getIMMsgList());
        } else {
            view.refreshCenterMsg(model.getCenterMsgList());
            view.refreshIMMsg(model.getIMMsgList());
        }
        // Removing pending what-0 messages before posting debounces the tips. Three refreshes
        // within 500 ms yield one refreshTip call, 500 ms after the last one.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
