/*
 * Loads and shows a two-section list of groups and rooms. It asks the model to load both lists and
 * is itself the callback for that request. When the request finishes, it passes the model's parent
 * and member lists to the view. Later create, update and delete events change the model's group
 * and room lists in place and redraw them. A status page switches between the list and a "no
 * groups" placeholder depending on whether both lists are empty. Tapping an entry builds a
 * goChatting parameter map and routes it to the model's plugin.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.model.ChatGroupModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter implements SimpleCallBack, so requestGroupAndRoomList results come back through
 * onResponse and onFailure below.
 */
public class ChatGroupPresenter implements IChatGroup.IPresenter, SimpleCallBack {

    private IPageControl control;

    private IChatGroup.IView view;
    private IChatGroup.IModel model;

    public ChatGroupPresenter(IPageControl control, IChatGroup.IView view) {
        this.control = control;
        this.view = view;

        // All list state lives in the model; the presenter reads and edits the model's lists and
        // holds none of its own.
        model = new ChatGroupModel(control.getContext());
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void updateData() {
        // The load ends in onResponse or onFailure of this class, since the presenter passes
        // itself as the callback.
        model.requestGroupAndRoomList(control.getContext(), true, this);
    }

    @Override
    public void onGetAllGroupsDone() {
        // Runs the same request again with false, passing the activity rather than the context.
        model.requestGroupAndRoomList(control.getActivity(), false, this);
    }

    @Override
    public void onCreateSuccess(Map<String, String> map) {
        if (map != null) {
            control.getStatusPage().hideStatus();
            // Creation events tag groups as type "2" and rooms as type "3". Any other type only
            // hides the status page and adds nothing.
            if (TextUtils.equals("2", map.get("type"))) {
                model.getGroupList().add(map);
                view.showGroupAndRoom(model.getParentList(), model.getMemberList());
            } else if (TextUtils.equals("3", map.get("type"))) {
                model.getRoomList().add(map);
                view.showGroupAndRoom(model.getParentList(), model.getMemberList());
            }
        }
    }

    @Override
    public void onUpdate(Map<String, String> map) {
        if (map != null) {
            String type = map.get("type");
            // Only the first entry with a matching id is changed, and only the fields the event
            // carries. A null name or introduction keeps the stored value. If no entry matches,
            // nothing is redrawn.
            if ("2".equals(type)) {
                String sequenceid = map.get("groupid");
                String name = map.get("groupname");
                String introduction = map.get("introduction");
                for (Map<String, String> item : model.getGroupList()) {
                    if (TextUtils.equals(item.get("groupid"), sequenceid)) {
                        if (name != null) {
                            item.put("groupname", name);
                        }
                        if (introduction != null) {
                            item.put("introduction", introduction);
                        }
                        notifyGroup();
                        return;
                    }
                }
            } else if ("3".equals(type)) {
                String sequenceid = map.get("roomid");
                String name = map.get("roomname");
                String introduction = map.get("introduction");
                for (Map<String, String> item : model.getRoomList()) {
                    if (TextUtils.equals(item.get("roomid"), sequenceid)) {
                        if (name != null) {
                            item.put("roomname", name);
                        }
                        if (introduction != null) {
                            item.put("introduction", introduction);
                        }
                        notifyGroup();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDelete(String sequenceId, String type) {
        // Here groups are type "1" and rooms type "2". An empty or null type searches the groups
        // first and then the rooms, so at most one entry is removed.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getGroupList()) {
                if (TextUtils.equals(item.get("groupid"), sequenceId)) {
                    // Returning right after the removal means the for-each iterator is never
                    // advanced over the changed list.
                    model.getGroupList().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getRoomList()) {
                if (TextUtils.equals(item.get("roomid"), sequenceId)) {
                    model.getRoomList().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }
    }

    @Override
    public void clickItem(int section, int position) {
        Map<String, String> param = new HashMap<>();

        // Section 0 holds groups and section 1 holds rooms. The row is read from the member list
        // at that section and position. usertype "2" or "3" tells the chat page which kind it
        // opens.
        if (section == 0) {
            Map<String, String> item = model.getMemberList().get(section).get(position);

            param.put("method", "goChatting");
            param.put("sequenceid", item.get("groupid"));
            param.put("name", item.get("groupname"));
            param.put("usertype", "2");
        } else if (section == 1) {
            Map<String, String> item = model.getMemberList().get(section).get(position);

            param.put("method", "goChatting");
            param.put("sequenceid", item.get("roomid"));
            param.put("name", item.get("roomname"));
            param.put("usertype", "3");
        }

        // A failed route shows the plugin's error message as a toast. A successful response needs
        // no further handling here.
        PluginRouter.getInstance().route(control.getContext(), model.getPluginName(), "provider", "openNewPage", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject ext) {
                control.toast(errorMsg);
            }

            @Override
            public void onResponse(JsonObject response) {

            }
        });
    }

    @Override
    public void onResponse(Object response) {
        // Loading is hidden on every result. The list is redrawn only when at least one list has
        // entries, and refreshing stops either way.
        control.hideLoading();

        if (checkNotEmpty()) {
            view.showGroupAndRoom(model.getParentList(), model.getMemberList());
        }

        view.stopRefreshing();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject ext) {
        control.hideLoading();

        view.stopRefreshing();
        // A null or empty error message falls back to the string resource.
        control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.org_im_getgroupsfail) : errorMsg);

        // The placeholder is updated even after a failure, so it matches whatever the model's
        // lists still hold.
        checkNotEmpty();
    }

    /**
     * Toggles the status page, then redraws even when both lists are empty.
     */
    private void notifyGroup() {
        checkNotEmpty();

        view.showGroupAndRoom(model.getParentList(), model.getMemberList());
    }

    private boolean checkNotEmpty() {
        // Shows the placeholder image and text and returns false only when both lists are empty;
        // otherwise it hides the status page.
        if (model.getGroupList().isEmpty() && model.getRoomList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_im_nogroups));
            return false;
        }

        control.getStatusPage().hideStatus();
        return true;
    }
}
