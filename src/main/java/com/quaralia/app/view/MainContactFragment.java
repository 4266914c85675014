/*
 * Shows the contact screen: a row of text tabs above a pager of child fragments, with a sliding
 * indicator under the selected tab. initView builds four or five pages depending on which chat
 * plugins are enabled. It divides the screen width by the page count to get the indicator step,
 * and it routes tab clicks to the pager. Each page selection calls changeTabAnim, which slides the
 * indicator and recolours the tabs. The fragment registers with EventBus in onActivityCreated and
 * unregisters in onDestroyView, and the nav bar search icon opens SearchActivity.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.impl.IMainContact;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录页面
 */
public class MainContactFragment extends FrmBaseFragment implements IMainContact.IView, View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.view_slide)
    View viewSlide;
    @BindView(R.id.ll_slide)
    LinearLayout llSlide;
    @BindView(R.id.tv_org)
    TextView tvOrg;
    @BindView(R.id.tv_myou)
    TextView tvMyOU;
    @BindView(R.id.tv_recent)
    TextView tvRecent;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.ll_group)
    LinearLayout llGroup;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.contact_vp)
    ViewPager pagerContainer;

    private MainContactPagerAdapter pagerAdapter;

    /**
     * Cleared and refilled in initView, so a repeated call does not duplicate pages. The pager
     * adapter is given this same list.
     */
    private List<Fragment> subFragments = new ArrayList<>();

    /**
     * The indicator's step in pixels per page. For example, a 1080 px wide screen with 4 pages
     * gives 270, so page 3 moves the indicator to 810.
     */
    private int slideX;

    public static MainContactFragment newInstance() {
        // The arguments bundle is empty. The page set comes from the plugin flags in initView, not
        // from arguments.
        MainContactFragment fragment = new MainContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_main_contact_fragment);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initView() {
        // Hides the back button and puts the search icon in the first right slot, which onNbRight
        // handles as index 0.
        getNbViewHolder().nbBack.setVisibility(View.GONE);
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);

        setTitle(getString(R.string.tab_contact));

        int pageCount;

        // The first three pages always exist. The group page shows IM groups with a chat plugin,
        // else the address groups; the device page needs qim.
        subFragments.clear();
        // Positions 0 to 2 match the tags set on tvOrg, tvMyOU and tvRecent below.
        subFragments.add(ContactFragment.newInstance(0));
        subFragments.add(ContactFragment.newInstance(1));

        subFragments.add(ContactFragment.newInstance(2));

        // "qim" gives five pages including device, otherwise there are four.
        // pageCount must equal subFragments.size() for the indicator maths to hold.
        if (CommonInfo.getInstance().pluginEnable("qim")) {
            pageCount = 5;
            llDevice.setVisibility(View.VISIBLE);

            llGroup.setVisibility(View.VISIBLE);

            subFragments.add(ChatGroupFragment.newInstance());
            subFragments.add(ChatDeviceFragment.newInstance());
        } else if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            llDevice.setVisibility(View.GONE);

            llGroup.setVisibility(View.VISIBLE);

            subFragments.add(ChatGroupFragment.newInstance());
            pageCount = 4;
        } else {//无快信时，分组页为通讯录分组
            llDevice.setVisibility(View.GONE);
            llGroup.setVisibility(View.VISIBLE);
            subFragments.add(GroupFragment.newInstance());
            pageCount = 4;
        }


        // With weightSum equal to the page count, a child of weight 1 spans one page's share of
        // the row, the same distance that slideX steps.
        llSlide.setWeightSum(pageCount);
        slideX = DeviceUtil.getPhoneWidth(getContext()) / pageCount;

        // These tags are the page indices that onClick reads back.
        tvOrg.setTag(0);
        tvMyOU.setTag(1);
        tvRecent.setTag(2);
        tvGroup.setTag(3);
        tvDevice.setTag(4);


        tvOrg.setOnClickListener(this);
        tvMyOU.setOnClickListener(this);
        tvRecent.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        tvDevice.setOnClickListener(this);

        pagerContainer.addOnPageChangeListener(this);

        // Keeps every page alive: 4 pages give a limit of 3, and 5 pages give a limit of 4.
        pagerContainer.setOffscreenPageLimit(subFragments.size() - 1);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        pagerAdapter = new MainContactPagerAdapter(getChildFragmentManager(), subFragments);
        pagerContainer.setAdapter(pagerAdapter);
        pagerContainer.setCurrentItem(0, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        // Acts only on type 4097 events whose data map holds this fragment under "fragment". In
        // that case it switches the status bar icons to dark, and all other events are ignored.
        if (4097 == messageEvent.type && messageEvent.data != null
                && messageEvent.data.get("fragment") == this) {
            pageControl.setStatusBarFontIconDark(true);
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);

        // Index 0 is the search icon set up in initView.
        if (index == 0) {
            SearchActivity.go(getActivity(), false, 0);
        }


    }

    @Override
    public void onClick(View v) {
        // Only views with an Integer tag, which are the five tab labels, switch pages, and they
        // switch without animation.
        if (v.getTag() instanceof Integer) {
            int index = (int) v.getTag();
            pagerContainer.setCurrentItem(index, false);
        }
    }

    @Override
    public void changeTabAnim(int index) {
        //pv为属性动画库nineoldandroids
        ViewPropertyAnimator.animate(viewSlide).setDuration(200).translationX(slideX * index).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                tvOrg.setEnabled(false);
                tvMyOU.setEnabled(false);
                tvRecent.setEnabled(false);
                tvGroup.setEnabled(false);
                tvDevice.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                tvOrg.setEnabled(true);
                tvMyOU.setEnabled(true);
                tvRecent.setEnabled(true);
                tvGroup.setEnabled(true);
                tvDevice.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                tvOrg.setEnabled(true);
                tvMyOU.setEnabled(true);
                tvRecent.setEnabled(true);
                tvGroup.setEnabled(true);
                tvDevice.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        int normalColor = getResources().getColor(R.color.text_grey);
        int selectedColor = getResources().getColor(R.color.text_blue);

        tvOrg.setTextColor(normalColor);
        tvMyOU.setTextColor(normalColor);
        tvRecent.setTextColor(normalColor);
        tvGroup.setTextColor(normalColor);
        tvDevice.setTextColor(normalColor);

        switch (index) {
            case 0:
                tvOrg.setTextColor(selectedColor);
                break;
            case 1:
                tvMyOU.setTextColor(selectedColor);
                break;
            case 2:
                tvRecent.setTextColor(selectedColor);
                break;
            case 3:
                tvGroup.setTextColor(selectedColor);
                break;
            case 4:
                tvDevice.setTextColor(selectedColor);
                break;
            default:
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTabAnim(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
