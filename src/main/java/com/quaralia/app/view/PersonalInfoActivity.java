/*
 * Shows the signed-in user's profile and lets them change the head photo, edit single fields and
 * log out, with a presenter doing the data work. onCreate sets the layout and runs initView before
 * it builds and starts the presenter, which answers through showUserInfo and editInfo. Results
 * come back through onActivityResult by request code: 0 for the camera, 1 for the album and 2 for
 * the edit screen. A compressed photo path reaches the presenter through onCompelete.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.core.util.device.PhotoSelector;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

/**
 * 个人信息
 */

public class PersonalInfoActivity extends FrmBaseActivity implements IPersonalInfo.IView, PhotoSelector.CompressResult
{
    private IPersonalInfo.IPresenter presenter;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.iv_head)
    RoundedImageView iv_head;
    @BindView(R.id.tv_head)
    TextView tv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_dept)
    TextView tv_dept;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    private ActionSheet actionSheet;
    private PhotoSelector photoSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_personalinfo_activity);
        setTitle(getString(R.string.user_title));
        initView();
        // Built after initView so the empty head tag and the photo selector already exist when the
        // presenter starts.
        presenter = new PersonalInfoPresenter(pageControl, this);
        presenter.start();
    }

    @OnClick(R.id.rl_quit)
    public void logout() {
        presenter.quitLogin();
    }

    @OnClick(R.id.rl_head)
    public void changeHeadPhoto() {
        // The action sheet and its listener are built on the first tap only and reused on later
        // taps.
        if (actionSheet == null) {
            actionSheet = new ActionSheet(getActivity());
            actionSheet.setPrompt(getString(R.string.user_change_head));
            actionSheet.addItems(getString(R.string.take_photo), getString(R.string.album));
            actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Positions follow the order of addItems, so 0 is the camera and 1 is the
                    // album; the request codes 0 and 1 match the branches in onActivityResult.
                    if (position == 0) {
                        // 拍照
                        photoSelector.requestSysCamera(pageControl.getActivity(), 0);

                    }
                    else if (position == 1) {
                        // 从手机中选择
                        try {
                            photoSelector.requestPhotoPick(pageControl.getActivity(), 1);

                        }
                        catch (Exception e) {
                            // Any exception thrown while opening the picker becomes a short toast
                            // instead of a crash.
                            ToastUtil.toastShort(pageControl.getContext(), getString(R.string.toast_no_album));
                        }
                    }
                }
            });
        }

        actionSheet.show();
    }

    @Override
    public void editInfo(Map<String, String> map, String key) {
        String title = map.get("KEY_TITLE");
        String tag = map.get("KEY_TAG");
        // The argument named key goes into the text slot of go, so it becomes the editor's
        // starting text, while the map's tag becomes the key extra; request code 2 routes the
        // result to the edit branch below.
        PersonalInfoEditActivity.go(pageControl.getActivity(), title, tag, key, 2);
    }

    @Override
    public void initView() {
        // Start with an empty tag so showUserInfo compares the head id with a string on its first
        // call.
        iv_head.setTag("");
        photoSelector = new PhotoSelector();
        photoSelector.setWidth(360);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                photoSelector.handleCamera(this);
                // The selector compresses the image and then calls onCompelete, which passes the
                // saved path to the presenter.
                showLoading();
            }
            else if (requestCode == 1) {
                photoSelector.handlePick(pageControl.getContext(), data, this);
                showLoading();
            }
            else if (requestCode == 2) {
                // Reads back the key and text extras of the edit result and lets the presenter
                // apply them to the rows under llParent.
                String tag = data.getStringExtra("key");
                String text = data.getStringExtra("text");
                presenter.updateInfo(llParent, tag, text);
            }
        }
    }

    @Override
    public void onCompelete(String savePath) {
        presenter.updatePhoto(savePath);
    }

    @Override
    public void showUserInfo(String headid, String name, String orgName) {
        // 设置个人头像
        if (TextUtils.isEmpty(headid) || !TextUtils.equals(headid, (String) iv_head.getTag())) {
            ImageUtil.showUserHead(iv_head, tv_head, name, headid);
            iv_head.setTag(headid);
        }
        tv_name.setText(name);
        tv_dept.setText(orgName);
        // Passes null for the map, while the map overload below passes the user map to the same
        // presenter method.
        presenter.addUserInfo(llParent, null);
    }

    @Override
    public void showUserInfo(Map<String, String> userMap) {
        // Reads the "title" and "sex" keys of the map.
        tv_title.setText(userMap.get("title"));
        tv_sex.setText(userMap.get("sex"));
        presenter.addUserInfo(llParent, userMap);
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }
}
