/*
 * A base activity that hides the action bar, sets FLAG_SECURE unless the enable_shot_screen string
 * is exactly "1", and hands layout, title, loading, toast and lifecycle work to a PageControl
 * built in onCreate. The layout, title, loading, toast and context helpers dereference pageControl
 * without a null check, so subclasses must call them after super.onCreate. The lifecycle,
 * permission and launch overrides forward to pageControl only when it exists. Navigation-bar back
 * finishes the page, and the other bar callbacks are empty hooks for subclasses.
 */
package com.quaralia.ui.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * 页面的基类
 */
public abstract class FrmBaseActivity extends AppCompatActivity implements INbControl.INbOnClick {

    /**
     * Null until onCreate assigns it; the overrides below check for null because the framework can
     * call them regardless, while the plain helpers assume it is set.
     */
    public IPageControl pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // FLAG_SECURE blocks screenshots and screen recording of this window; any resource value
        // other than "1", including an empty one, keeps that protection on.
        if (!TextUtils.equals(getString(R.string.enable_shot_screen), "1")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        pageControl = new PageControl(this, this);
        pageControl.initBaseView(LayoutInflater.from(this), null);
        // 调用方法设置是否支持滑动关闭，子类需要进行滑动关闭的话返回true，否则返回false
        pageControl.enableSlidClose(enableSlidClose());

        // Runs after pageControl is set up, so a page restored into a process the application
        // reports as killed is replaced by a fresh app launch.
        if (AppUtil.getApplication().isAppKilled()) {
            restartApp();
        }
    }

    /**
     * Calls super.finish() directly, so the overridden finish() below and its pageControl.finish()
     * call are skipped on this path.
     */
    public void restartApp() {
        RuntimeUtil.openApp(this);
        super.finish();
    }

    public void setLayout(int layoutResID) {
        pageControl.setLayout(layoutResID);
    }

    public void setLayout(View layoutView) {
        pageControl.setLayout(layoutView);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // The resource id is resolved here, so PageControl only ever receives a plain string
        // title.
        pageControl.setTitle(getString(titleId));
    }

    public INbControl.ViewHolder getNbViewHolder() {
        // Assumes PageControl already has a navigation bar; a null bar throws here.
        return pageControl.getNbBar().getViewHolder();
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String msg) {
        pageControl.showLoading(msg);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public void toast(String message) {
        pageControl.toast(message);
    }

    public Context getContext() {
        return pageControl.getContext();
    }

    @Override
    public void onNbBack() {
        // Goes through the overridden finish(), so pageControl.finish() also runs on a bar back
        // tap.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageControl != null) {
            pageControl.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The page control is torn down before the activity's own destruction, and likewise before
        // super.onStop in onStop.
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (pageControl != null) {
            pageControl.onStop();
        }
        super.onStop();
    }

    @Override
    public void finish() {
        // The activity is marked finishing first, then the page control is notified.
        super.finish();
        if (pageControl != null) {
            pageControl.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageControl != null) {
            pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity's startActivity overloads route through this method, so
        // pageControl.startActivity() also runs for plain launches that expect no result.
        super.startActivityForResult(intent, requestCode, options);
        if (pageControl != null) {
            pageControl.startActivity();
        }
    }

    /**
     * Empty default; subclasses override the bar callbacks they use.
     */
    @Override
    public void onNbTitle(View v) {

    }

    @Override
    public void onNbSearch(String key) {

    }

    @Override
    public void onNbSearchClear() {

    }

    @Override
    public void onNbLeft(View v) {

    }

    @Override
    public void onNbRight(View v, int index) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 子类可以重写该方法，实现在该 Activity 中滑动关闭功能
     * <p>
     * 返回 true 表示支持滑动关闭，false 表示不支持
     */
    protected boolean enableSlidClose() {
        // Defaults to true, so every page supports slide-to-close unless a subclass returns false.
        return true;
    }

    /**
     * 获取当前页面的 Activity
     */
    public Activity getActivity() {
        return this;
    }
}
