package com.quaralia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * 首页各标签页的 Fragment 适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<MainPageBean> pageList;

    public MainPagerAdapter(FragmentManager fm, List<MainPageBean> pageList) {
        super(fm);
        this.pageList = pageList;
    }

    @Override
    public Fragment getItem(int position) {
        return pageList.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pageList == null ? 0 : pageList.size();
    }

    /**
     * Fragment 所在的页序号，没有时返回 -1
     */
    public int indexOfPage(Fragment fragment) {
        for (int i = 0; i < getCount(); i++) {
            if (pageList.get(i).fragment == fragment) {
                return i;
            }
        }
        return -1;
    }
}
