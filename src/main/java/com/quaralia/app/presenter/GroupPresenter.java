/*
 * Drives a two-tab group screen: tab 0 shows the user's own groups and tab 1 the public groups,
 * each held as a group list plus a parallel list of member lists indexed by group position. The
 * presenter asks the model to fetch or change data, and its success callbacks redraw the view from
 * whatever lists the model then holds, not from the callback result. It is itself the
 * SimpleCallBack for list loads and member additions, so those replies all pass through
 * onResponse, which hides loading, toggles the empty-state page and stops the refresh indicator.
 * Creating, renaming and deleting groups and removing members use their own inline callbacks with
 * toasts. pageIndex is the shared state that decides which model lists each redraw, click and
 * empty check reads.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.impl.IGroup;
import com.quaralia.app.model.GroupModel;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class GroupPresenter implements IGroup.IPresenter, SimpleCallBack {
    private IPageControl control;
    private IGroup.IView view;
    private IGroup.IModel model;
    /**
     * Active tab: 0 for my groups, 1 for public groups. It starts on my groups, and any other
     * value makes updateData request nothing.
     */
    private int pageIndex = 0;

    public GroupPresenter(IPageControl control, IGroup.IView view) {
        this.control = control;
        this.view = view;
        // Every list this presenter reads or redraws comes from this model.
        model = new GroupModel(control.getContext());
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void changeTab(int index, boolean isLoadData) {
        // Re-selecting the current tab does nothing, so there is no animation, status change or
        // reload.
        if (pageIndex == index) return;
        // The animation gets the old index before pageIndex is overwritten, so a switch from 0 to
        // 1 passes (0, 1).
        view.changeTabAnim(pageIndex, index);
        pageIndex = index;
        // With a reload, the status page is cleared now and onResponse decides the empty state
        // later. Without one, the cached lists decide it immediately.
        if (isLoadData) {
            control.getStatusPage().hideStatus();
            updateData();
        } else {
            checkNotEmpty();
        }
        // Cached lists are drawn straight away in both cases, so after a reload the tab is drawn a
        // second time when onResponse runs.
        switch (pageIndex) {
            case 0:
                view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
                break;
            case 1:
                view.showPublicGroup(model.getPublicGroupList(), model.getPublicGroupMemberList());
                break;
            default:
                break;
        }
    }

    @Override
    public void updateData() {
        if (pageIndex == 0) {
            model.requestMyGroupList(this);
        } else if (pageIndex == 1) {
            model.requestPublicGroupList(this);
        }
    }

    @Override
    public void createGroup() {
        final EditText editText = new EditText(control.getContext());
        editText.setHint("请输入分组名称");
        // Names are capped at 50 characters while typing. Spaces are trimmed only on confirm, so a
        // name made only of spaces counts as empty.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        DialogUtil.showCustomeDialog(control.getContext(), "新建分组", true, editText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(groupName)) {
                    control.toast("名称不能为空");
                } else {
                    control.showLoading();
                    model.createGroup(groupName, new SimpleCallBack() {
                        @Override
                        public void onResponse(Object result) {
                            control.toast("新建成功");
                            // Only the my-group list is redrawn, whichever tab is active, using
                            // whatever lists the model holds at this point; the empty state goes.
                            checkNotEmpty();
                            view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
                            control.hideLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            String tips = TextUtils.isEmpty(errorMsg) ? "新建失败" : errorMsg;
                            control.toast(tips);
                            control.hideLoading();
                        }
                    });
                }
            }
        }, null);
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        // Positions index the active tab's member lists. Each child map's objectguid is either a
        // member id or the placeholder "add".
        List<List<Map<String, String>>> memberList = pageIndex == 0 ? model.getMyGroupMemberList() : model.getPublicGroupMemberList();
        Map<String, String> memberInfo = memberList.get(groupPosition).get(childPosition);
        String objectguid = memberInfo.get("objectguid");
        if (TextUtils.equals(objectguid, "add")) {
            // For the add placeholder, that group's existing member guids, minus the placeholder,
            // go to the chooser as a JSON array string. For example, members a, b and add give
            // ["a","b"].
            List<Map<String, String>> members = model.getMyGroupMemberList().get(groupPosition);
            JsonArray selectGuid = new JsonArray();
            for (Map<String, String> info : members) {
                if (!"add".equals(info.get("objectguid"))) {
                    selectGuid.add(info.get("objectguid"));
                }
            }
            // The target group's guid is handed to the model before the chooser opens, because the
            // later addGroupMember call in intentResult passes only user ids. Request code 0 here
            // matches the check in intentResult.
            model.setAddMemberGroup(model.getMyGroupList().get(groupPosition).get("groupguid"));
            ChoosePersonActivity.go(control.getFragment(), false, null, selectGuid.toString(), 0);
        } else {
            ContactDetailActivity.go(control.getContext(), objectguid);
        }
    }

    @Override
    public void longClickItem(int groupPosition, int childPosition) {
        // A negative child position marks a long-press on a group header, which offers rename
        // (item 0) or delete (item 1). Both branches read only the my-group lists.
        if (childPosition < 0) {
            final Map<String, String> map = model.getMyGroupList().get(groupPosition);
            final String groupname = map.get("groupname");
            final String groupguid = map.get("groupguid");
            DialogUtil.showMenuDialog(control.getContext(), groupname, true, new String[]{"修改名称", "删除分组"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        editGroup(groupguid, groupname);
                    } else if (which == 1) {
                        deleteGroup(groupguid, groupname);
                    }
                }
            });
        } else {
            final Map<String, String> map = model.getMyGroupMemberList().get(groupPosition).get(childPosition);
            final String userguid = map.get("objectguid");
            final String groupguid = map.get("groupguid");
            final String memberName = map.get("objectname");
            // The add placeholder gets no dialog. Any other member gets a removal confirm that
            // uses the group guid stored in the member's own map.
            if (!"add".equals(userguid)) {
                DialogUtil.showConfirmDialog(control.getContext(), "删除成员", "确认是否删除" + memberName + "?", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.showLoading();
                        model.deleteGroupMember(groupguid, userguid, new SimpleCallBack() {
                            @Override
                            public void onResponse(Object result) {
                                control.toast("删除成功");
                                // This redraws my groups from the model's lists without an
                                // empty-state check.
                                view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
                                control.hideLoading();
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                String tips = TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg;
                                control.toast(tips);
                                control.hideLoading();
                            }
                        });
                    }
                }, null);
            }
        }
    }

    @Override
    public void intentResult(int requestCode, Intent data) {
        // Only request code 0, the member chooser started in clickItem, is handled. An absent or
        // empty resultData does nothing.
        if (requestCode == 0 && data != null) {
            String resultData = data.getStringExtra("resultData");
            if (!TextUtils.isEmpty(resultData)) {
                control.showLoading();
                Gson gson = new Gson();
                List<Map<String, String>> resultList = gson.fromJson(resultData, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (resultList != null) {
                    // Each user guid is followed by a semicolon, so picks a and b give "a;b;".
                    String useridList = "";
                    for (Map<String, String> map : resultList) {
                        useridList += map.get("userguid") + ";";
                    }
                    // Because this presenter is the callback, success or failure ends in
                    // onResponse, which hides the loading shown above and redraws the active tab.
                    model.addGroupMember(useridList, this);
                }
            }
        }
    }

    @Override
    public void onResponse(Object result) {
        control.hideLoading();
        if (checkNotEmpty()) {
            if (pageIndex == 0) {
                view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
            } else if (pageIndex == 1) {
                view.showPublicGroup(model.getPublicGroupList(), model.getPublicGroupMemberList());
            }
        }
        view.stopRefreshing();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
        // The error message is shown as given, possibly empty. The normal completion path then
        // clears loading and redraws from the model's existing lists.
        control.toast(errorMsg);
        onResponse(null);
    }

    private void editGroup(final String groupguid, String groupName) {
        final EditText editText = new EditText(control.getContext());
        editText.setText(groupName);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The field is prefilled with the current name and the cursor is placed after its last
        // character. Confirm handling matches createGroup.
        editText.setSelection(groupName.length());
        DialogUtil.showCustomeDialog(control.getContext(), "修改名称", true, editText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(groupName)) {
                    control.toast("名称不能为空");
                } else {
                    control.showLoading();
                    model.editGroup(groupguid, groupName, new SimpleCallBack() {
                        @Override
                        public void onResponse(Object result) {
                            control.toast("修改成功");
                            view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
                            control.hideLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            String tips = TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg;
                            control.toast(tips);
                            control.hideLoading();
                        }
                    });
                }
            }
        }, null);
    }

    private void deleteGroup(final String groupid, String groupName) {
        DialogUtil.showConfirmDialog(control.getContext(), "删除分组", "确认是否删除" + groupName + "?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control.showLoading();
                // Deletion runs only after confirmation. On success my groups are redrawn from the
                // model, again with no empty-state check.
                model.deleteGroup(groupid, new SimpleCallBack() {
                    @Override
                    public void onResponse(Object result) {
                        control.toast("删除成功");
                        view.showMyGroup(model.getMyGroupList(), model.getMyGroupMemberList());
                        control.hideLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                        String tips = TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg;
                        control.toast(tips);
                        control.hideLoading();
                    }
                });
            }
        }, null);
    }

    private boolean checkNotEmpty() {
        // The active tab counts as empty when its group list has no entries; the status page then
        // covers the list and false is returned. Any other pageIndex counts as not empty.
        if ((pageIndex == 0 && model.getMyGroupList().isEmpty()) ||
                (pageIndex == 1 && model.getPublicGroupList().isEmpty())) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, "无分组人员");
            return false;
        } else {
            control.getStatusPage().hideStatus();
            return true;
        }
    }
}
