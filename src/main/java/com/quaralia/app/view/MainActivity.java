/*
 * Hosts the app's bottom-tab home screen: a pager whose swiping is turned off holds one fragment
 * per page, and a row of tabs in the bottom layout switches between them. onCreate builds the
 * views, then creates MainPresenter, which drives the screen through the IMain.IView callbacks.
 * When the presenter hands showPageFragment a null or empty list, the five built-in pages are made
 * here and stored back with setPageList. Tab clicks look the page up through the presenter and
 * send logged-out users to the login web page for pages marked as needing login. At start-up the
 * activity also requests camera, storage and audio permissions, then location, and shows the
 * privacy dialog unless the config value "secretagree" is "1".
 */
package com.quaralia.app.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.util.TBPageConfig;
import com.quaralia.app.widget.dialog.SecretDialog;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页页面
 */
public class MainActivity extends FrmBaseActivity implements IMain.IView {

    /**
     * Swiping is disabled in initView, so pages change only through setCurrentItem calls.
     */
    @BindView(R.id.vp)
    EpointViewPager pagerContainer;
    /**
     * Made visible and filled with tabs only when there are at least two pages.
     */
    @BindView(R.id.ll_bottom)
    LinearLayout llTabParent;

    /**
     * Assigned in onCreate. onResume and the tab click handler call it, so it has to exist before
     * either one runs.
     */
    private IMain.IPresenter mainPresenter;

    /**
     * Rebuilt on every showPageFragment call. setTips uses it to turn a fragment into its page
     * index.
     */
    private MainPagerAdapter pagerAdapter;

    /**
     * Stays null while only one page is shown. This is why the page listener and setTips check it
     * for null.
     */
    private MainTabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageControl.setExitAnimEnable(false);
        // initView uses pagerContainer, so the layout is set before initView runs.
        setLayout(R.layout.wpl_main_activity);

        initView();

        // The presenter receives the page control and this view. start() is called right after
        // construction and before the permission requests.
        mainPresenter = new MainPresenter(pageControl, this);
        mainPresenter.start();
        // setPermission fills mPermissionList, and the location check below reads that list, so
        // setPermission must run first.
        setPermission();
        // The location request uses PermissionUtil's own request code. The results of this request
        // therefore do not land in the code-2 branch used by setPermission.
        // When setPermission has a request pending, location is requested once its results arrive.
        if (mPermissionList.isEmpty() && !PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_LOCATION)) {
            PermissionUtil.startRequestPermissions(getContext(), PermissionUtil.PERMISSION_LOCATION, PermissionUtil.REQUESTCODE_PERMISSION_LOCATION);
        }
        // The privacy dialog appears on every launch unless the stored config value "secretagree"
        // equals "1".
        if (!FrmDbUtil.getConfigValue("secretagree").equals("1")) {
            showSecret();
        }

    }

    @Override
    public void initView() {
        pageControl.getNbBar().hide();
        // With sliding off, the user can change pages only through the tab click handler, and that
        // handler applies the login check.
        pagerContainer.setCanSlide(false);
        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the bottom tab highlight in step with the page. tabAdapter is null when a
                // single page has no tab row.
                if (tabAdapter != null) {
                    tabAdapter.setSelection(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Builds the five default pages. Pages 0 and 1 have needLogin "0", and pages 2 to 4 have
     * needLogin "1". Each fragment is looked up in the fragment manager before a new one is made,
     * so a restored fragment is reused instead of being duplicated.
     */
    private List<MainPageBean> getMainPageList() {
        //模拟数据
        List<MainPageBean> pageList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MainPageBean mainPageBean = null;
            // Uses the tag format that FragmentPagerAdapter gives its fragments,
            // "android:switcher:<pager id>:<position>". For example, a pager with id 7 gives
            // position 2 the tag "android:switcher:7:2".
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + i);
            switch (i) {
                case 0://首页
                    mainPageBean = new MainPageBean();
                    mainPageBean.title = "首页";
                    mainPageBean.selectedImageId = R.mipmap.img_home_selected_btn;
                    mainPageBean.unselectedImageId = R.mipmap.img_home_normal_btn;
                    mainPageBean.needLogin = "0";
                    if (currentFragment == null) {
                        currentFragment = MainModuleFragment.newInstance();
                    }
                    break;
                case 1:
                    mainPageBean = new MainPageBean();
                    mainPageBean.title = "交易信息";
                    mainPageBean.needLogin = "0";
                    mainPageBean.selectedImageId = R.mipmap.img_jyxx_selected_btn;
                    mainPageBean.unselectedImageId = R.mipmap.img_jyxx_normal_btn;
                    if (currentFragment == null) {
                        currentFragment = ZTBEJSV4Fragment.newInstance(new EJSBean(TBPageConfig.JYXXURL));
                    }
                    break;
                case 2:
                    mainPageBean = new MainPageBean();
                    mainPageBean.title = "我要投标";
                    mainPageBean.needLogin = "1";
                    mainPageBean.selectedImageId = R.mipmap.img_wytb_selected_btn;
                    mainPageBean.unselectedImageId = R.mipmap.img_wytb_normal_btn;
                    if (currentFragment == null) {
                        currentFragment = ZTBEJSV4Fragment.newInstance(new EJSBean(TBPageConfig.WYTBURL));
                    }
                    break;
                case 3:
                    mainPageBean = new MainPageBean();
                    mainPageBean.title = "我的项目";
                    mainPageBean.needLogin = "1";
                    mainPageBean.selectedImageId = R.mipmap.img_wdxm_selected_btn;
                    mainPageBean.unselectedImageId = R.mipmap.img_wdxm_normal_btn;
                    if (currentFragment == null) {
                        currentFragment = ZTBEJSV4Fragment.newInstance(new EJSBean(TBPageConfig.WDXMURL));
                    }
                    break;
                case 4:
                    mainPageBean = new MainPageBean();
                    mainPageBean.title = "已中标项目";
                    mainPageBean.needLogin = "1";
                    mainPageBean.selectedImageId = R.mipmap.img_yzb_selected_btn;
                    mainPageBean.unselectedImageId = R.mipmap.img_yzb_normal_btn;
                    if (currentFragment == null) {
                        currentFragment = ZTBEJSV4Fragment.newInstance(new EJSBean(TBPageConfig.YZBXMURL));
                    }
                    break;
            }
            // Every index from 0 to 4 has a case, so mainPageBean is set by this point.
            mainPageBean.fragment = currentFragment;
            pageList.add(mainPageBean);
        }
        return pageList;
    }

    @Override
    public void showPageFragment(List<MainPageBean> pageList, int currentIndex) {
        // A null or empty list means the presenter has no pages yet. The defaults are built and
        // stored in the presenter with index 0, but the currentIndex passed in is still used
        // below.
        if (pageList == null || pageList.isEmpty()) {
            //模拟数据
            pageList = getMainPageList();

            mainPresenter.setPageList(pageList, 0);
        }
        // Keeps every page alive. For example, 5 pages give a limit of 4, so switching tabs never
        // destroys a fragment.
        pagerContainer.setOffscreenPageLimit(pageList.size() - 1);
        initPagerAdapter(pageList, currentIndex);
        //tab页大于等于二
        if (pageList.size() > 1) {
            initTabAdapter(pageList, currentIndex);
        }
    }

    @Override
    public void setTips(Fragment fragment, Object obj) {
        if (tabAdapter != null) {
            tabAdapter.setTips(pagerAdapter.indexOfPage(fragment), obj);
        }
    }

    @Override
    public void goModifyPwd() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_modify_init_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Map<String, String> map = new HashMap<>();
                map.put("activity", "ChangePwd");
                PluginRouter.getInstance().<JsonObject>route(getContext(), "contact", "intent", "openPage", map, new SimpleCallBack<JsonObject>() {

                    @Override
                    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                        toast(s);
                    }

                    @Override
                    public void onResponse(JsonObject jsonObject) {

                    }
                });
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the user again each time the screen comes back to the foreground, not only on
        // creation.
        mainPresenter.checkUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPagerAdapter(List<MainPageBean> pageList, int currentIndex) {
        // An index outside the list falls back to 0. For example, with 5 pages, either -1 or 5
        // becomes 0.
        if (currentIndex < 0 || currentIndex > pageList.size() - 1) {
            currentIndex = 0;
        }
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pageList);
        pagerContainer.setAdapter(pagerAdapter);
        // false jumps straight to the page without a scroll animation.
        pagerContainer.setCurrentItem(currentIndex, false);
    }

    private void initTabAdapter(List<MainPageBean> pageList, int currentIndex) {
        // Shows the tab row, adds one tab per page in the blue nav bar colour, and selects
        // currentIndex.
        llTabParent.setVisibility(View.VISIBLE);
        tabAdapter = new MainTabAdapter(getContext());
        tabAdapter.initColor(getResources().getColor(R.color.nbbar_bg_blue));
        tabAdapter.addBottomTab(llTabParent, pageList, new MainTabAdapter.OnClickTabListener() {
            @Override
            public void OnClickTab(int index) {
                //是否需要登录
                MainPageBean pageBean = mainPresenter.getMainPage(index);
                // A null bean from the presenter leaves the click without effect.
                if (pageBean != null) {
                    // For a page with needLogin "1" while logged out, this opens the login web
                    // page and the pager stays on its current page.
                    if (TextUtils.equals(pageBean.needLogin, "1") && !CommonInfo.getInstance().isLogin()) {
                        EJSWebLoader.go(getActivity(), TBPageConfig.getLoginPageUrl());
                    } else {
                        pagerContainer.setCurrentItem(index, false);
                    }
                }
            }
        });
        tabAdapter.setSelection(currentIndex);
    }

    public static void go(Context mContext, boolean isGoToLogin) {
        // "fromLogin" is stored as 1 or 0 rather than as a boolean.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("fromLogin", isGoToLogin ? 1 : 0);
        mContext.startActivity(intent);
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Equals the literal 2 that setPermission passes to requestPermissions, so that batch's
     * results arrive in the second case.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许申请权限
                    ToastUtil.toastShort(this, "权限已申请");
                } else {
                    ToastUtil.toastShort(this, "权限已拒绝");
                }
                break;
            }
            // Runs after the camera, storage and audio batch. It then requests location, which
            // onCreate skipped while this batch was pending.
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is false once the user has chosen
                        // not to be asked again, so such denials pass without a toast.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            ToastUtil.toastShort(this, "权限未申请");
                        }
                    }
                }
                if (!PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_LOCATION)) {
                    PermissionUtil.startRequestPermissions(getContext(), PermissionUtil.PERMISSION_LOCATION, PermissionUtil.REQUESTCODE_PERMISSION_LOCATION);
                }
                break;
            }
        }
        // Every request code, including PermissionUtil's location code, is passed on to the base
        // class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * setPermission checks these in this order, and only the ones not yet granted are requested.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Filled by setPermission and not cleared in this class. onCreate uses its emptiness to decide
     * whether to request location at once.
     */
    List<String> mPermissionList = new ArrayList<>();

    public void test() {
    }

    /**
     * For example, if only the camera is denied, the list becomes [CAMERA] and one request with
     * code 2 is made. If all three are granted, no request is made.
     */
    public void setPermission() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 2);
        }
    }

    /**
     * 是否启用滑动关闭activity功能
     *
     * @return false禁用  true启用
     */
    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    public void showSecret() {
        // A new dialog is created on each call. onCreate calls this while "secretagree" is not
        // "1".
        SecretDialog dialog = new SecretDialog(this);
        dialog.show();
    }
}
