/*
 * Shows first-run intro pages in a ViewPager, one for each entry of the wpl_intro_urls string
 * array. IntroAdapter reports taps back through onPageClickListener. Only a tap on the final page
 * leaves the intro.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.app.R;
import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;

public class IntroActivity extends FrmBaseActivity implements IBaseView, IntroAdapter.PageClick {
    private String[] urls;

    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wpl_intro_activity);
        ButterKnife.bind(this);
        // Loaded before initView, because showImages reads urls.
        urls = getResources().getStringArray(R.array.wpl_intro_urls);
        initView();
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    public void initView() {
        DeviceUtil.setStatusBarVisibility(this, false);
        pageControl.getNbBar().hide();
        showImages();
    }

    public void showImages() {
        // With a null or empty array no adapter is set, so the pager stays empty.
        if (urls != null && urls.length > 0) {
            IntroAdapter introAdapter = new IntroAdapter(pageControl.getContext(), urls);
            introAdapter.setPageClick(IntroActivity.this);
            vp.setAdapter(introAdapter);
        }
    }

    @Override
    public void onPageClickListener(View view, int pos) {
        // Only the last page reacts, and it closes the intro. A logged-out user gets the login page
        // in its place, with needCheckUpdate set to true.
        if (pos == urls.length - 1) {
            if (!CommonInfo.getInstance().isLogin()) {
                LoginActivity.go(getContext(), true);
            }
            finish();
        }
    }


    public static void go(Context context) {
        // Plain launch with no extras.
        context.startActivity(new Intent(context, IntroActivity.class));
    }
}
