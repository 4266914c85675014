/*
 * Contact detail page filled in by ContactDetailPresenter. onCreate loads the layout, sets up the
 * watermark background and immersive spacing in initView, and only then creates and starts the
 * presenter. showUserInfo and showShortcutMenu hand the bound views to the presenter so it can
 * fill them. The toolbar back button and the hardware back key both go through onNbBack to
 * presenter.finishPage.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.WaterMarkDrawable;

/**
 * 工作平台通用详情
 */
public class ContactDetailActivity extends FrmBaseActivity implements IContactDetail.IView {
    @BindView(R.id.contact_nbRoot)
    RelativeLayout nbRoot;
    @BindView(R.id.tv_name)
    DrawableText tvName;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.ll_menucontainer)
    LinearLayout llMenucontainer;
    @BindView(R.id.ll_infocontainer)
    LinearLayout llInfocontainer;
    @BindView(R.id.infoWater)
    FrmFrameLayout infoWater;

    private IContactDetail.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_contact_detail_activity);
        setTitle(getString(R.string.contact_title));
        // initView runs before presenter is assigned, so it must not use the presenter.
        initView();
        presenter = new ContactDetailPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        WaterMarkDrawable waterMarkDrawable = new WaterMarkDrawable(getContext(), "");
        infoWater.setBackgroundDrawable(waterMarkDrawable);
        changeImmerHeight();
    }

    @OnClick(R.id.nb_back)
    public void clickBack() {
        pageControl.getNbOnClick().onNbBack();
    }

    @Override
    public void showUserInfo() {
        presenter.addUserInfo(tvName, ivHead, tvHead, llInfocontainer);
    }

    @Override
    public void showShortcutMenu() {
        presenter.addShortcutMenu(llMenucontainer);
    }

    @Override
    public void onNbBack() {
        presenter.finishPage();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing the page is left entirely to presenter.finishPage.
        onNbBack();
    }

    private void changeImmerHeight() {
        // In immersive mode the top padding of the nav bar root and the header height both grow by
        // the status-bar height; with a 24px status bar, a 200px header becomes 224px. The cast
        // requires llHead's parent to be a LinearLayout.
        if (pageControl.checkImmersive()) {
            nbRoot.setPadding(nbRoot.getPaddingLeft(), nbRoot.getPaddingTop() + pageControl.getStatusBarHeight(), nbRoot.getPaddingRight(), nbRoot.getPaddingBottom());
            pageControl.setStatusBarFontIconDark(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llHead.getLayoutParams();
            params.height += pageControl.getStatusBarHeight();
            llHead.setLayoutParams(params);
        }
    }


    public static void go(Context context, String userguid) {
        // The extra sequenceid is still put, with a null value.
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userguid);
        intent.putExtra("sequenceid", sequenceid);
        intent.putExtra("pageStyle", -1);
        context.startActivity(intent);
    }
}
