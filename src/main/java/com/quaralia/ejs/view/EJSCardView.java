/*
 * Hosts a web page inside a card: each addEJSContent call builds an EJSFragment for the bean and
 * hands it to the card's addContent under a tag made of the content container's id, a colon and
 * the page URL. Before building, getEjsFragment looks up a fragment already attached under that
 * same tag and removes it, so adding the same URL again replaces its old fragment instead of
 * stacking a second one.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.widget.cardview.CardView;

/**
 *  EJSCardView, 基CardView的WebView卡片
 *  调用示例：
 *  EJSCardView cardView = view.findViewById(R.id.card);
 *  EJSBean bean = new EJSBean(EJSUrlUtil.getEJSPageUrl(pageUrl, true));
 *  cardView.addEJSContent(currentActivity, bean, minHeight);
 */
public class EJSCardView extends CardView {

    public EJSCardView(Context context) {
        super(context);
    }

    public EJSCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加WebView内容
     *
     * @param activity  当前Activity
     * @param bean      EJSBean
     * @param minHeight 卡片最小高度
     */
    public void addEJSContent(AppCompatActivity activity, EJSBean bean, int minHeight) {
        // A maxHeight of 0 is passed to the fragment, which then uses it as the height for right
        // nav button index 1.
        Fragment fragment = getEjsFragment(activity, bean, minHeight, 0);
        if (fragment != null) {
            addContent(activity, fragment, minHeight, flContent.getId() + ":" + bean.pageUrl);
        }
    }

    /**
     * 添加WebView内容
     *
     * @param activity  当前Activity
     * @param bean      EJSBean
     * @param minHeight 卡片最小高度
     * @param maxHeight 卡片最大高度
     */
    public void addEJSContent(AppCompatActivity activity, EJSBean bean, int minHeight, int maxHeight) {
        Fragment fragment = getEjsFragment(activity, bean, minHeight, maxHeight);
        if (fragment != null) {
            addContent(activity, fragment, minHeight, maxHeight, flContent.getId() + ":" + bean.pageUrl);
        }
    }

    private Fragment getEjsFragment(AppCompatActivity activity, EJSBean bean, int minHeight, int maxHeight) {
        if (activity != null && bean != null && flContent != null) {
            // Setting pageStyle to -1 only sets the fallback; EJSFragment.newInstance still lets
            // an ejs_pagestyle query parameter in the URL override it.
            bean.pageStyle = -1;
            String fgtTag = flContent.getId() + ":" + bean.pageUrl;
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(fgtTag);
            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commit();
            }
            return EJSFragment.newInstance(bean, minHeight, maxHeight, this);
        }

        // Null when the activity, bean or content container is missing; both callers then add
        // nothing.
        return null;
    }
}
