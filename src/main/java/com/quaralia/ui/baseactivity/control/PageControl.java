package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.WaterMarkDrawable;
import com.quaralia.ui.widget.dialog.loading.FrmLoadingDialog;
import com.quaralia.ui.widget.dialog.loading.ProgressHUD;
import com.quaralia.ui.widget.toast.ToastUtil;

import butterknife.ButterKnife;

/**
 * 页面控制器, Activity 与 Fragment 共用。
 * 导航栏样式取自 int 参数 "pageStyle" (Activity 的 Intent extra, Fragment 的 arguments):
 * -1 无导航栏, 2 搜索导航栏, 其他(默认 1) 普通导航栏。
 */
public class PageControl implements IPageControl {
    public static final String PAGE_STYLE = "pageStyle";

    private Activity activity;
    private Fragment fragment;
    private INbControl.INbOnClick nbOnClick;
    private int pageStyle;

    private View rootView;
    private FrameLayout nbContainer;
    private FrameLayout baseContent;
    private FrameLayout statusContainer;
    private View baseWater;
    private INbControl nbBar;
    private StatusControl statusPage;
    private Dialog loadingDialog;

    private boolean slidClose = true;
    private boolean enterAnimEnable = true;
    private boolean exitAnimEnable = true;

    public PageControl(Activity activity, INbControl.INbOnClick nbOnClick) {
        this.activity = activity;
        this.nbOnClick = nbOnClick;
        this.pageStyle = activity.getIntent().getIntExtra(PAGE_STYLE, NbControl.STYLE);
    }

    public PageControl(Fragment fragment, INbControl.INbOnClick nbOnClick) {
        this.fragment = fragment;
        this.nbOnClick = nbOnClick;
        Bundle args = fragment.getArguments();
        this.pageStyle = args != null ? args.getInt(PAGE_STYLE, NbControl.STYLE) : NbControl.STYLE;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getBaseContent() {
        return baseContent;
    }

    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public INbControl getNbBar() {
        return nbBar;
    }

    @Override
    public INbControl.INbOnClick getNbOnClick() {
        return nbOnClick;
    }

    @Override
    public StatusControl getStatusPage() {
        return statusPage;
    }

    @Override
    public void setStatusPage(StatusControl statusPage) {
        this.statusPage = statusPage;
    }

    @Override
    public void initBaseView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.frm_base_page, container, false);
        nbContainer = rootView.findViewById(R.id.baseNb);
        baseContent = rootView.findViewById(R.id.baseContent);
        statusContainer = rootView.findViewById(R.id.baseStatus);
        baseWater = rootView.findViewById(R.id.baseWater);

        if (pageStyle == NbControl_Search.STYLE) {
            nbBar = new NbControl_Search(getContext(), nbOnClick);
        } else if (pageStyle != -1) {
            nbBar = new NbControl(getContext(), nbOnClick);
        }
        if (nbBar != null) {
            nbBar.setTheme(ThemeControl.getInstance().getSelectedTheme());
            nbContainer.addView(((NbControl) nbBar).rootView);
        } else {
            nbContainer.setVisibility(View.GONE);
        }

        statusPage = new StatusControl(this);
        statusContainer.addView(statusPage.getRootView());
        statusPage.hideStatus();

        // Fragment 由 onCreateView 返回根视图, Activity 在这里设置
        if (fragment == null) {
            activity.setContentView(rootView);
        }
    }

    @Override
    public void setLayout(int layoutResID) {
        setLayout(LayoutInflater.from(getContext()).inflate(layoutResID, baseContent, false));
    }

    @Override
    public void setLayout(View view) {
        baseContent.removeAllViews();
        baseContent.addView(view);
        // 绑定页面的 @BindView / @OnClick
        ButterKnife.bind(fragment != null ? fragment : activity, rootView);
    }

    @Override
    public void setTitle(String title) {
        if (nbBar != null) {
            nbBar.setNbTitle(title, null);
        }
    }

    @Override
    public void showLoading() {
        hideLoading();
        loadingDialog = new FrmLoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void showLoading(String msg) {
        hideLoading();
        loadingDialog = new ProgressHUD(getContext(), true, null);
        ((ProgressHUD) loadingDialog).setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void toast(String msg) {
        ToastUtil.toastShort(getContext(), msg);
    }

    /**
     * 在内容上方铺上用户名水印
     */
    @Override
    public void showWaterMark() {
        baseWater.setBackground(new WaterMarkDrawable(getContext(), ""));
        baseWater.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStatusBarFontIconDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getActivity().getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 页面是否绘制到状态栏下面(透明状态栏或全屏布局)
     */
    @Override
    public boolean checkImmersive() {
        int windowFlags = getActivity().getWindow().getAttributes().flags;
        if ((windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        int uiFlags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        return (uiFlags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    @Override
    public int getStatusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void enableSlidClose(boolean enable) {
        this.slidClose = enable;
    }

    @Override
    public void setEnterAnimEnable(boolean enable) {
        this.enterAnimEnable = enable;
    }

    @Override
    public void setExitAnimEnable(boolean enable) {
        this.exitAnimEnable = enable;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        hideLoading();
    }

    /**
     * 页面关闭时的退出动画
     */
    @Override
    public void finish() {
        if (exitAnimEnable && fragment == null) {
            activity.overridePendingTransition(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        }
    }

    /**
     * 打开新页面时的进入动画
     */
    @Override
    public void startActivity() {
        if (enterAnimEnable && getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
