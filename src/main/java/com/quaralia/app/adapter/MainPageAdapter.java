/*
 * Supplies a ViewPager with the fragment and tab title of each page description in a list, and
 * finds a page's index by fragment identity.
 */
package com.quaralia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * 主页各Tab的Fragment使用的Adapter.
 */
public class MainPageAdapter extends FragmentPagerAdapter {
    private List<MainPageBean> pages;

    public MainPageAdapter(FragmentManager fm, List<MainPageBean> pages) {
        super(fm);
        this.pages = pages;
    }

    /**
     * Compares by reference, returning the first index whose fragment is this exact object, or -1
     * when none matches or the list is null.
     */
    public int indexOfFragment(Fragment fragment) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).fragment == fragment) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

}
