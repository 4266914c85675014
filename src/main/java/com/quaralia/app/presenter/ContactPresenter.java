/*
 * Drives a contact list fragment in one of three modes chosen by the "type" argument: 0 browses
 * the organization from the top unit, 1 starts at the user's own unit and 2 lists recent contacts.
 * The presenter passes itself as the callback for every model request. Its onResponse and
 * onFailure update the status page, render the lists and stop the refresh indicator.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.model.ContactModel;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ContactPresenter implements IContact.IPresenter, SimpleCallBack {
    private IPageControl control;
    private IContact.IView contactView;
    private IContact.IModel model;
    /**
     * Mode from the fragment arguments: 0 is the top organization, 1 is the user's unit and 2 is
     * recent contacts.
     */
    private int type;

    public ContactPresenter(IPageControl pageControl, IContact.IView contactView) {
        this.control = pageControl;
        this.contactView = contactView;
        model = new ContactModel(pageControl.getContext());
        // getInt falls back to 0 when the argument is missing, which selects the top-organization
        // mode.
        type = this.control.getFragment().getArguments().getInt("type", 0);
    }

    @Override
    public void start() {
        if (type == 0) {//从顶级部门开始
            Map<String, String> map = new HashMap<>();
            map.put("ouguid", "");
            map.put("ouname", control.getContext().getString(R.string.org_topou));
            model.getParentOUList().add(map);
        } else if (type == 1) {//单位
            Map<String, String> map = new HashMap<>();
            map.put("ouguid", CommonInfo.getInstance().getUserInfo().optString("ouguid"));
            map.put("ouname", CommonInfo.getInstance().getUserInfo().optString("ouname"));
            model.getParentOUList().add(map);
        }
    }

    @Override
    public void updateData() {
        if (type == 2) {
            model.requestRecentContact(this);
        } else {
            // The last parent entry is the unit being shown. An empty list passes null to the
            // model.
            Map<String, String> map = model.getParentOUList().isEmpty() ? null : model.getParentOUList().get(model.getParentOUList().size() - 1);
            model.requestOUAndUserList(map, this);
        }
    }

    @Override
    public void updateRecent() {
        if (type == 2) {
            model.requestRecentContact(this);
        }
    }

    @Override
    public void locate2OU(Map<String, String> map) {
        if (map == null) {
            return;
        }
        model.requestOUAndUserList(map, this);
    }

    @Override
    public void longClickRecentContact(final int positon) {
        DialogUtil.showMenuDialog(control.getContext(), "", true,
                new String[]{control.getContext().getString(R.string.delete),
                        control.getContext().getString(R.string.contact_show_detail)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            model.deleteRecentContact(positon, ContactPresenter.this);
                        } else if (which == 1) {
                            ContactDetailActivity.go(control.getContext(), model.getOUAndUserList().get(positon).get("userguid"));
                        }
                    }
                });
    }

    @Override
    public void onResponse(Object o) {
        // Results that arrive after the page started finishing are dropped.
        if (control.getActivity().isFinishing()) {//当前页面finish时，不执行回调
            return;
        }
        // In the organization modes an empty result still refreshes the parent unit list, so
        // navigation stays current.
        if (checkNotEmpty()) {
            if (type == 0 || type == 1) {
                contactView.showOrganization(model.getParentOUList(), model.getOUAndUserList());
            } else if (type == 2) {
                contactView.showRecentContact(model.getOUAndUserList());
            }
        } else {
            if (type == 0 || type == 1) {
                contactView.refreshParentOUAdapter(model.getParentOUList());
            }
        }
        contactView.stopRefreshing();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject parseObject) {
        contactView.stopRefreshing();
        checkNotEmpty();
        control.toast(TextUtils.isEmpty(message) ? control.getContext().getString(R.string.toast_data_get_error) : message);
    }

    /**
     * Shows the empty-state image with a mode-specific message and returns false when the list is
     * empty. Otherwise it hides the status page and returns true.
     */
    private boolean checkNotEmpty() {
        if ((type == 0 || type == 1) && model.getOUAndUserList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            return false;
        } else if (type == 2 && model.getOUAndUserList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_recent_empty));
            return false;
        } else {
            control.getStatusPage().hideStatus();
            return true;
        }
    }
}
