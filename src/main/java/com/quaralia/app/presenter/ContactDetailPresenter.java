/*
 * Runs a contact detail page: it builds a model from the user guid and sequence id in the
 * launching intent, shows local data first and then refreshes it from the server. The shortcut
 * buttons and the info rows are tagged with an action code, and one click handler dispatches on
 * that tag. The actions are calling or texting, opening an IM chat through the plugin router,
 * opening a mail page, or copying text. Calling or texting records the contact as recent and sets
 * a flag, and when that flag is set finishPage posts an EventBus event before closing.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.model.ContactDetailModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.call.CallPhone;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactDetailPresenter implements IContactDetail.IPresenter, View.OnClickListener {

    /**
     * These codes are stored as view tags by getText and addInfo and compared in onClick. Rows
     * tagged TAG_NONE only offer copying.
     */
    private int TAG_NONE = -1;
    private int TAG_SENDMSG = 0;
    private int TAG_CALL = 1;
    private int TAG_IM = 2;
    private int TAG_EMAIL = 3;
    /**
     * Event code posted through EventBus by finishPage when a call or message was started on this
     * page.
     */
    public static int RecentUpdate = 10;

    /**
     * These mirror the linetype values 1, -1 and 0 that addInfo distinguishes.
     */
    private final int ITEM_TOP = 1;
    private final int ITEM_BOTTOM = -1;
    private final int ITEM_MIDDLE = 0;

    private IContactDetail.IView iView;
    private IPageControl control;
    private IContactDetail.IModel model;
    /**
     * One ActionSheet is shared by every menu on the page, and each use sets its prompt, items and
     * listener before show.
     */
    private ActionSheet actionSheet;

    /**
     * getStringExtra returns null for a missing extra, so the model may receive a null user guid
     * or sequence id.
     */
    public ContactDetailPresenter(IPageControl control, IContactDetail.IView iView) {
        this.control = control;
        this.iView = iView;
        String userGuid = control.getActivity().getIntent().getStringExtra("userguid");
        String sequenceID = control.getActivity().getIntent().getStringExtra("sequenceid");
        model = new ContactDetailModel(control.getContext(), userGuid, sequenceID);
        actionSheet = new ActionSheet(control.getActivity());
    }

    @Override
    public void start() {
        iView.showShortcutMenu();
        // Local data is read first so that cached details can appear before the network answers.
        // Whether it succeeds or fails, the info is rendered and the server request follows.
        model.getLocalData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                iView.showUserInfo();
                getServerData();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject parseObject) {
                control.toast(message);
                iView.showUserInfo();
                getServerData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag that getText and addInfo set on every view they
        // register with this listener.
        int tag = (int) v.getTag();
        if (tag == TAG_CALL || tag == TAG_SENDMSG) {
            // A TextView here is a shortcut button from getText. A LinearLayout is a row from
            // addInfo that holds a tv_info text.
            if (v instanceof TextView) {
                // A missing permission only triggers the request and returns, so the user has to
                // tap again once it is granted.
                if (tag == TAG_CALL && !PermissionUtil.checkPermissionAllGranted(control.getContext(), PermissionUtil.PERMISSION_PHONE)) {
                    PermissionUtil.startRequestPermissions(control.getContext(), PermissionUtil.PERMISSION_PHONE, PermissionUtil.REQUESTCODE_PERMISSION_PHONE);
                } else if (tag == TAG_SENDMSG && !PermissionUtil.checkPermissionAllGranted(control.getContext(), PermissionUtil.PERMISSION_SMS)) { //短信只申请短信权限即可
                    PermissionUtil.startRequestPermissions(control.getContext(), PermissionUtil.PERMISSION_SMS, PermissionUtil.REQUESTCODE_PERMISSION_SMS);
                } else {
                    // Numbers are gathered in a fixed order (mobile, office, home), skipping empty
                    // ones and any that contain "*".
                    List<String> linkedList = new ArrayList<>();
                    Map<String, String> map = model.getUserDetailInfo();
                    if (map == null) {
                        return;
                    }
                    String mobile = map.get("mobile");
                    String telephoneOffice = map.get("telephoneoffice");
                    String telephoneHome = map.get("telephonehome");
                    if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
                        linkedList.add(mobile);
                    }
                    if (!TextUtils.isEmpty(telephoneOffice) && !telephoneOffice.contains("*")) {
                        linkedList.add(telephoneOffice);
                    }
                    if (!TextUtils.isEmpty(telephoneHome) && !telephoneHome.contains("*")) {
                        linkedList.add(telephoneHome);
                    }
                    final String[] menus = linkedList.toArray(new String[linkedList.size()]);
                    // Two usable numbers, e.g. mobile and office, give a sheet to pick from. One
                    // number is dialled or texted directly, and zero does nothing.
                    if (menus.length > 1) {
                        actionSheet.setPrompt(control.getContext().getString(R.string.contact_select_num));
                        actionSheet.addItems(menus);
                        actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                            @Override
                            public void onItemClick(int position, View itemView) {
                                call(tag, menus[position]);
                            }
                        });
                        actionSheet.show();
                    } else if (menus.length == 1) {
                        call(tag, menus[0]);
                    }
                }
            } else if (v instanceof LinearLayout) {
                // The number is read back from the row's own text and trimmed. Empty text or text
                // containing "*" gets no menu.
                final String phonenum = ((TextView) v.findViewById(R.id.tv_info)).getText().toString().trim();
                if (phonenum.contains("*") || TextUtils.isEmpty(phonenum)) {
                    return;
                }
                actionSheet.setPrompt(phonenum);
                // The item order here must match the position checks below: 0 calls, 1 copies and
                // 2 adds to contacts.
                actionSheet.addItems(control.getContext().getString(R.string.contact_call_phone), control.getContext().getString(R.string.copy), control.getContext().getString(R.string.contact_add_contact));
                actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, View itemView) {
                        if (position == 0) {
                            // Number rows are built with TAG_CALL in addUserInfo, so here call
                            // dials.
                            call(tag, phonenum);
                        } else if (position == 1) {
                            RuntimeUtil.clipboard(control.getContext(), phonenum);
                            control.toast(control.getContext().getString(R.string.copy_success));
                        } else if (position == 2) {
                            // The display name is read again at click time and may be null, in
                            // which case the insert form opens without a name.
                            addToContacts(model.getUserDetailInfo().get("displayname"), phonenum);
                        }
                    }
                });
                actionSheet.show();
            }
        } else if (tag == TAG_IM) {
            // This error toast is shown unless routing starts. The return after the route call
            // skips it.
            String toastInfo = control.getContext().getString(R.string.status_data_error);
            Map<String, String> map = model.getUserDetailInfo();
            if (map != null) {
                String sequenceID = map.get("sequenceid");
                if (!TextUtils.isEmpty(sequenceID)) {
                    //fastmsg 不能与自己聊天
                    if ("fastmsg".equals(model.getIMPluginName()) && TextUtils.equals(sequenceID, CommonInfo.getInstance().getUserInfo().optString("sequenceid"))) {
                        toastInfo = control.getContext().getString(R.string.contact_chatto_self_warning);
                    } else {
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("method", "goChatting");
                        map2.put("sequenceid", sequenceID);
                        map2.put("name", map.get("displayname"));
                        map2.put("usertype", "1");
                        // On success the detail page is closed. On failure only the plugin's
                        // message is toasted.
                        PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", map2, new SimpleCallBack<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject jsonObject) {
                                control.getActivity().finish();
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject parseObject) {
                                control.toast(message);
                            }
                        });

                        return;
                    }
                }
            }
            control.toast(toastInfo);
        } else if (tag == TAG_EMAIL) {
            // The mail button is only added when getMailSendUrl is non-empty, and the URL building
            // below relies on that.
            if (model.getUserDetailInfo() != null) {
                String touserguid = model.getUserDetailInfo().get("userguid");
                String tousername = model.getUserDetailInfo().get("displayname");
                if (TextUtils.isEmpty(touserguid) || TextUtils.isEmpty(tousername)) {
                    control.toast(control.getContext().getString(R.string.status_data_error));
                    return;
                }
                String pageUrl = model.getMailSendUrl();
                String data = "";
                // The separator depends on whether the URL already has a query. For example,
                // "mail/send" gets "?touserguid=…" and "mail/send?x=1" gets "&touserguid=…", with
                // both values passed through Uri.encode.
                if (pageUrl.contains("?")) {
                    data = "&";
                } else {
                    data = "?";
                }
                data += "touserguid=" + Uri.encode(touserguid) + "&tousername=" + Uri.encode(tousername);
                pageUrl += data;
                Map<String, String> map = new HashMap<>();
                map.put("pageurl", pageUrl);
                // No callback is passed, so a routing failure is not reported here.
                PluginRouter.getInstance().route(control.getContext(), "ejs.provider.openNewPage", map, null);
            }
        } else if (tag == TAG_NONE) {
            // Unlike number rows, this text is not trimmed, and empty rows get no menu.
            final String text = ((TextView) v.findViewById(R.id.tv_info)).getText().toString();
            if (!TextUtils.isEmpty(text)) {
                actionSheet.setPrompt(text);
                actionSheet.addItems(control.getContext().getString(R.string.copy));
                actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, View itemView) {
                        if (position == 0) {
                            RuntimeUtil.clipboard(control.getContext(), text);
                            control.toast(control.getContext().getString(R.string.copy_success));
                        }
                    }
                });
                actionSheet.show();
            }
        }

    }

    @Override
    public void addUserInfo(DrawableText dtvRealName, ImageView ivHead, TextView tvPhoto, LinearLayout llBase) {
        Map<String, String> map = model.getUserDetailInfo();
        if (map == null) {
            return;
        }
        String displayname = map.get("displayname");
        String sex = map.get("sex");
        String photourl = map.get("photourl");
        String ouname = map.get("ouname");
        String baseOuname = map.get("baseouname");
        String mobile = map.get("mobile");
        String telephonehome = map.get("telephonehome");
        String telephoneoffice = map.get("telephoneoffice");
        String email = map.get("email");
        String duty = map.get("title");
        dtvRealName.setText(displayname);
        // The gender icon is 18dp on each side, converted to pixels for the current density.
        int size = DensityUtil.dip2px(control.getContext(), 18);
        // Sex is compared against the localized man and woman strings, so any other value shows no
        // icon.
        if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
            dtvRealName.setDrawable(R.mipmap.img_boy_tag, 3, size, size);
        } else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
            dtvRealName.setDrawable(R.mipmap.img_girl_tag, 3, size, size);
        }
        // A placeholder name string stands in when displayname is null.
        ImageUtil.showUserHead(ivHead, tvPhoto, displayname == null ? control.getContext().getString(R.string.contact_no_net_username) : displayname, CommonInfo.getInstance().getHeadUrl(photourl));

        // With both parts set, e.g. "Finance" and "Audit", the result is "Finance-Audit". With one
        // part only that part is used, and with neither it is "".
        String department = "";
        if (!TextUtils.isEmpty(baseOuname) && !TextUtils.isEmpty(ouname)) {
            department = baseOuname + "-" + ouname;
        } else {
            String temp1 = baseOuname == null ? "" : baseOuname;
            String temp2 = ouname == null ? "" : ouname;
            department = temp1 + temp2;
        }

        // Linetype 1 clears the layout and starts the list, 0 adds middle rows, and the final duty
        // row uses -1 for the bottom divider.
        this.addInfo(llBase, 1, control.getContext().getString(R.string.contact_mobile_num), mobile, TAG_CALL);
        this.addInfo(llBase, 0, control.getContext().getString(R.string.contact_office_num), telephoneoffice, TAG_CALL);
        this.addInfo(llBase, 0, control.getContext().getString(R.string.contact_home_num), telephonehome, TAG_CALL);
        this.addInfo(llBase, 0, control.getContext().getString(R.string.contact_mail_address), email, TAG_NONE);
        this.addInfo(llBase, 0, control.getContext().getString(R.string.contact_dept), department, TAG_NONE);

        // Each extra department entry adds its own department row between the main department and
        // the duty row.
        List<Map<String, String>> secondOUList = model.getSecondOUList();
        if (secondOUList != null && secondOUList.size() > 0) {
            for (Map<String, String> childMap : secondOUList) {
                // The server names the department "secondouname"; the local list holds plain
                // department rows with "ouname".
                String secondOuName = childMap.containsKey("secondouname") ? childMap.get("secondouname") : childMap.get("ouname");
                this.addInfo(llBase, 0, control.getContext().getString(R.string.contact_dept), secondOuName, TAG_NONE);
            }
        }

        this.addInfo(llBase, -1, control.getContext().getString(R.string.contact_duty), duty, TAG_NONE);
    }


    /**
     * TAG_CALL dials and any other tag sends a message. In both cases the contact is saved as
     * recent and the flag read by finishPage is set.
     */
    private void call(int tag, String num) {
        if (tag == TAG_CALL) {
            CallPhone.callPhone(control.getContext(), num);
        } else {
            DeviceUtil.sendMsg(control.getContext(), num);
        }
        model.addCurrentContact();
        isRecentUpdate = true;
    }


    @Override
    public void addShortcutMenu(LinearLayout llBtnForAdd) {
        llBtnForAdd.addView(getText(control.getContext().getString(R.string.contact_message), R.mipmap.img_note_address_btn, TAG_SENDMSG));
        llBtnForAdd.addView(getText(control.getContext().getString(R.string.contact_phone), R.mipmap.img_phone_address_btn, TAG_CALL));
        if (model.getIMPluginName() != null) {
            llBtnForAdd.addView(getText(control.getContext().getString(R.string.contact_im), R.mipmap.img_micro_msg_address_btn, TAG_IM));
        }
        if (!TextUtils.isEmpty(model.getMailSendUrl())) {
            llBtnForAdd.addView(getText(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, TAG_EMAIL));
        }
    }


    /**
     * Set by call and read by finishPage to decide whether the recent-contact event is posted.
     */
    private boolean isRecentUpdate = false;

    @Override
    public boolean finishPage() {
        if (isRecentUpdate) {
            MessageEvent messageEvent = new MessageEvent(RecentUpdate);
            EventBus.getDefault().post(messageEvent);
        }
        control.getActivity().finish();
        return false;
    }

    /**
     * The loading indicator is hidden in both outcomes. On failure the earlier local rendering
     * stays, and a generic server error is shown when the message is empty.
     */
    private void getServerData() {
        control.showLoading();
        model.getServerData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                control.hideLoading();
                iView.showUserInfo();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject parseObject) {
                control.hideLoading();
                control.toast(TextUtils.isEmpty(message) ? control.getContext().getString(R.string.status_server_error) : message);
            }
        });

    }

    /**
     * Inflates one title/value row whose ll_btn carries the tag and this listener. Null title or
     * info shows as empty text. Linetype 1 clears the layout first, -1 shows the bottom line and
     * any other value shows the middle line.
     */
    private void addInfo(LinearLayout layout, int linetype, String title, String info, int tag) {
        View v = View.inflate(control.getContext(), R.layout.wpl_textinfo_adapter, null);
        View btn = v.findViewById(R.id.ll_btn);
        View line1 = v.findViewById(R.id.ll_line_middle);
        View line2 = v.findViewById(R.id.ll_line_bottom);
        TextView titleText = (TextView) v.findViewById(R.id.tv_title);
        TextView infoText = (TextView) v.findViewById(R.id.tv_info);

        titleText.setText(title == null ? "" : title);
        infoText.setText(info == null ? "" : info);
        btn.setTag(tag);
        btn.setOnClickListener(this);
        if (linetype == 1) {
            layout.removeAllViews();
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        } else if (linetype == -1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }
        layout.addView(v);
    }

    private DrawableText getText(String name, int iconId, int tag) {
        // Builds a shortcut button with a 40dp icon, 13sp grey text and 10dp vertical padding,
        // tagged for onClick.
        int Size40 = DensityUtil.dip2px(control.getContext(), 40);
        DrawableText dText = new DrawableText(control.getContext(), name, iconId, 1, Size40, Size40);
        int Size10 = DensityUtil.dip2px(control.getContext(), 10);
        dText.setCompoundDrawablePadding(10);
        dText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dText.setTextColor(control.getContext().getResources().getColor(R.color.text_grey));
        dText.setTag(tag);
        dText.setOnClickListener(this);
        dText.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        dText.setGravity(Gravity.CENTER);
        dText.setPadding(0, Size10, 0, Size10);

        return dText;
    }


    private void addToContacts(String name, String num) {
        // Opens the system contact insert screen prefilled with name and phone, and the user saves
        // it there.
        Uri uri;
        uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent7 = new Intent(Intent.ACTION_INSERT, uri);
        intent7.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent7.putExtra(ContactsContract.Intents.Insert.PHONE, num);
        control.getContext().startActivity(intent7);
    }
}
