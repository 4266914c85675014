/*
 * Drives a personal-information page. It loads the user's detail data through the model, first
 * from local storage and then from the server, and pushes it to the view, while the name, unit and
 * head image come from the shared CommonInfo singleton. addUserInfo turns the detail map into a
 * fixed list of five contact rows, each inflated into the container with its item map stored as
 * the row's tag. Tapping a row hands that map and the row's current text to the view for editing,
 * and updateInfo later finds a row by the same field key and rewrites only its value text.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.model.PersonalInfoModel;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInfoPresenter implements IPersonalInfo.IPresenter {
    private IPageControl pageControl;
    private IPersonalInfo.IView iView;
    private IPersonalInfo.IModel model;
    //显示标题的KEY
    public static final String KEY_TITLE = "KEY_TITLE";
    //显示内容的KEY
    public static final String KEY_INFO = "KEY_INFO";
    //字段标识的KEY
    public static final String KEY_TAG = "KEY_TAG";

    /**
     * The model is built from the page's context, so pageControl must already supply a usable
     * context when the presenter is created.
     */
    public PersonalInfoPresenter(IPageControl pageControl, IPersonalInfo.IView view) {
        this.pageControl = pageControl;
        this.iView = view;
        model = new PersonalInfoModel(pageControl.getContext());
    }

    @Override
    public void start() {
        // Loading is shown once and hidden only by the server callback; neither local-data
        // callback hides it.
        pageControl.showLoading();
        // Name and head are shown at once from the cached CommonInfo user info, before either load
        // returns.
        showMyName();
        // Local data lets the view show cached details early; when the server callback runs,
        // showUserInfo is called again with whatever the model then holds.
        model.getLocalData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject t) {
                iView.showUserInfo(model.getUserDetailInfo());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                pageControl.toast(msg);
            }
        });

        model.getServerData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject t) {
                pageControl.hideLoading();
                // Name and head are read from CommonInfo again so the view reflects the user info
                // as it stands after the server call.
                showMyName();
                iView.showUserInfo(model.getUserDetailInfo());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                pageControl.hideLoading();
                pageControl.toast(msg);
            }
        });
    }

    /**
     * Builds the contact rows in a fixed order: mobile, office, short and home number, then email.
     * Each entry's KEY_TAG is the field name looked up in itemMap, which updateInfo later matches
     * against.
     */
    @Override
    public void addUserInfo(LinearLayout container, Map<String, String> itemMap) {

        //联系方式
        List<Map<String, String>> phoneList = new ArrayList<>();
        // If itemMap lacks a field, that row's value is null. A null itemMap gives every row an
        // empty value and no KEY_TAG.
        phoneList.add(getItemMap(pageControl.getContext().getString(R.string.contact_mobile_num), itemMap, "mobile"));
        phoneList.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), itemMap, "telephoneoffice"));
        phoneList.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), itemMap, "shortmobile"));
        phoneList.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), itemMap, "telephonehome"));
        phoneList.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), itemMap, "email"));

        addUserInfo(container, phoneList);
    }

    @Override
    public void quitLogin() {
        // Logout runs only from the confirm button's listener; no listener is passed for the other
        // button.
        DialogUtil.showConfirmDialog(pageControl.getContext(),  pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtil.getApplication().quitLogin(pageControl.getContext());
            }
        }, null);


    }

    @Override
    public void updatePhoto(String picPath) {
        pageControl.showLoading();
        // On success a toast is shown, then showMyName re-reads the head URL and name from
        // CommonInfo.
        model.updateHead(picPath, new SimpleCallBack() {
            @Override
            public void onResponse(Object t) {
                pageControl.hideLoading();
                pageControl.toast(pageControl.getContext().getString(R.string.user_change_success));
                showMyName();

            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                pageControl.hideLoading();
                // Falls back to the generic failure text when no message comes back, so a null or
                // "" msg shows user_change_fail.
                pageControl.toast(TextUtils.isEmpty(msg) ? pageControl.getContext().getString(R.string.user_change_fail) : msg);
            }
        });
    }

    @Override
    public void updateInfo(LinearLayout container, String key, String value) {
        // Returns without change for an empty key or a missing container.
        if (TextUtils.isEmpty(key) || container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                // Rows without a tag are skipped. The tag set by the private addUserInfo is the
                // row's item map, so the cast holds for rows built there.
                Map<String, String> info = (Map<String, String>) tag;
                // Matches on the field key: for example, key "email" hits the fifth row. Only the
                // first match is updated, and then the method returns.
                if (TextUtils.equals(key, info.get(KEY_TAG))) {
                    TextView tvInfo = (TextView) container.getChildAt(i).findViewById(R.id.tv_value);
                    tvInfo.setText(value);
                    return;
                }
            }
        }
    }

    /**
     * 显示名字与照片
     */
    private void showMyName() {
        // optString yields "" when displayname or ouname is absent, so missing fields show as
        // empty text.
        JSONObject userinfo = CommonInfo.getInstance().getUserInfo();
        iView.showUserInfo(CommonInfo.getInstance().getMyHeadUrl(), userinfo.optString("displayname"), userinfo.optString("ouname"));
    }

    /**
     * 显示用户信息
     *
     * @param listInfo
     */
    private void addUserInfo(LinearLayout container, List<Map<String, String>> listInfo) {

        // Clears the container first so that a second call rebuilds the rows instead of appending
        // duplicates.
        container.removeAllViews();

        LayoutInflater infalter = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < listInfo.size(); i++) {
            View root = infalter.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            // 控件
            View toplien = root.findViewById(R.id.toplien);
            View middlelien = root.findViewById(R.id.middlelien);
            View bottomlien = root.findViewById(R.id.bottomlien);
            TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
            DrawableText tv_value = (DrawableText) root.findViewById(R.id.tv_value);
            // Divider rule: the first row shows the top line, every later row the middle line, and
            // the last row also the bottom line. With three items, row 0 gets top, row 1 gets
            // middle, and row 2 gets middle and bottom; a single row gets top and bottom.
            if (i == 0) {
                toplien.setVisibility(View.VISIBLE);
            } else {
                middlelien.setVisibility(View.VISIBLE);
            }
            if (i == (listInfo.size() - 1)) {
                bottomlien.setVisibility(View.VISIBLE);
            }
            //内容
            String title = listInfo.get(i).get(KEY_TITLE);
            String tips = listInfo.get(i).get(KEY_INFO);
            // The item map is stored as the tag so both the click handler and updateInfo can read
            // its field key.
            root.setTag(listInfo.get(i));
            tvTitle.setText(title);
            tv_value.setText(tips);
            tv_value.setDrawable(R.mipmap.img_arrows_btn, 3, -1, -1);
            // 添加点击事件
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // Taps are ignored while the model holds no detail info, so editing cannot
                    // start before a load has filled it.
                    final Object userDetail = model.getUserDetailInfo();
                    Object tagObj = itemView.getTag();
                    if (userDetail == null) {
                        return;
                    }
                    if (tagObj != null) {
                        DrawableText textInfo = (DrawableText) itemView.findViewById(R.id.tv_value);
                        // Passes the row's current text, which includes any updateInfo change,
                        // rather than the value first stored in the map.
                        iView.editInfo((Map<String, String>) tagObj, textInfo.getText().toString());
                    }
                }
            });
            container.addView(root);
        }
    }

    /**
     * Builds one row map. KEY_TITLE is always set; KEY_INFO is read from itemMap under the given
     * field name, and KEY_TAG equals that name. When itemMap or info is null, the value is "" and
     * KEY_TAG is absent, so updateInfo can never match that row.
     */
    private Map<String, String> getItemMap(String title, Map itemMap, String info) {
        Map map = new HashMap();
        map.put(KEY_TITLE, title);
        if (itemMap != null && info != null) {
            map.put(KEY_INFO, (String) itemMap.get(info));
            map.put(KEY_TAG, info);
        } else {
            map.put(KEY_INFO, "");
        }
        return map;

    }
}
