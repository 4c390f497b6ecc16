/*
 * Pager adapter over a fragment list passed by reference. The page count and the pages come
 * straight from that list, and every page title is an empty string.
 */
package com.quaralia.ui.component.filechoose.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FilePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FilePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
