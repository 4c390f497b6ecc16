package com.quaralia.app.bean;

import android.support.v4.app.Fragment;

/**
 * 主页一个Tab：页面、标题和选中/未选中图标.
 */
public class MainPageBean {
    public Fragment fragment;
    public String title;
    /**
     * Drawable resource ids for the two states; the bean does no lookup itself.
     */
    public int selectedImageId;
    public int unselectedImageId;

    /**
     * No checks: a null fragment or title is stored as given.
     */
    public MainPageBean(Fragment fragment, String title, int selectedImageId, int unselectedImageId) {
        this.fragment = fragment;
        this.title = title;
        this.selectedImageId = selectedImageId;
        this.unselectedImageId = unselectedImageId;
    }
}
