/*
 * Shows the settings tab: the user's name, organisation and avatar at the top, with a container of
 * setting rows below. onActivityCreated sets the layout, registers with EventBus, prepares the
 * views and only then creates and starts a MainSettingPresenter. The view is filled through the
 * IView methods showMyInfo and addItemView, and addItemView hands the container back to the
 * presenter to build the rows. The avatar URL last shown is kept as the tag of tvHead, so
 * onReceiveMsg can compare it with the stored URL and redraw only when the two differ. The
 * EventBus registration made here is undone in onDestroyView.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainSetting;
import com.quaralia.app.presenter.MainSettingPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面-设置fragment
 */

public class MainSettingFragment extends FrmBaseFragment implements IMainSetting.IView {


    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_user)
    RelativeLayout rlUser;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    /**
     * Creates the fragment with a single argument, pageStyle set to -1.
     */
    public static MainSettingFragment newInstance(){
        MainSettingFragment fragment = new MainSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IMainSetting.IPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads the bound views, so it runs after the layout is set.
        setLayout(R.layout.wpl_personal_fragment);
        //注册eventbus接收消息
        EventBus.getDefault().register(this);
        initView();
        // The presenter is created only after registration and initView, so the views it drives
        // are already prepared when start runs.
        presenter = new MainSettingPresenter(pageControl, this);
        presenter.start();
    }



    @Override
    public void initView() {
        setTitle(getString(R.string.set_title));
        // An empty tag ensures onReceiveMsg can call toString on it even before showMyInfo has
        // stored a real URL; a null tag would throw there.
        tvHead.setTag("");
        if(pageControl.checkImmersive()) {
            // In immersive mode the header is pushed below the status bar, e.g. a top padding of
            // 16 px plus a 24 px status bar gives 40 px.
            rlUser.setPadding(rlUser.getPaddingLeft() , rlUser.getPaddingTop() + pageControl.getStatusBarHeight() , rlUser.getPaddingRight(), rlUser.getPaddingBottom());
        }
        // The iv_bg background is hidden whenever a navigation bar exists and its root is visible.
        if (pageControl.getNbBar() != null && pageControl.getNbBar().getViewHolder().nbRoot.getVisibility() == View.VISIBLE) {
            findViewById(R.id.iv_bg).setVisibility(View.GONE);
        }

    }

    @Override
    public void showMyInfo(String userName, String orgName, String headUrl) {
        tvName.setText(userName);
        tvTitle.setText(orgName);
        // The URL is stored on the view so later avatar change events can be compared against it.
        tvHead.setTag(headUrl);
        ImageUtil.showUserHead(ivHead, tvHead, userName, headUrl, -1, 0);
    }

    @OnClick(R.id.ll_edit_info)
    public void editPersonalInfo(){
        PersonalInfoActivity.go(getContext());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addItemView(List<List<Map<String, String>>> settingList) {
        presenter.addItemView(llContainer , settingList);
    }

    /**
     * eventbus接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Event type 4097 changes the status bar icons only when its data names this fragment
        // under the key fragment; events for other fragments are ignored.
        if (4097 == event.type) {
            if (event.data != null && event.data.get("fragment") == this) {
                pageControl.setStatusBarFontIconDark(false);
            }
        } else if (4098 == event.type) {
            String headurl = tvHead.getTag().toString();
            String headurl2 = CommonInfo.getInstance().getMyHeadUrl();
            if (!TextUtils.equals(headurl, headurl2)) {
                ImageUtil.showUserHead(ivHead, tvHead, tvName.getText().toString(), headurl2, -1, 0);
            }
        }
    }
}
