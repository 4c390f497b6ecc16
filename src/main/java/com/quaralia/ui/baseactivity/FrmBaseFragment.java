/*
 * Fragment counterpart of FrmBaseActivity. onCreateView builds a BaseActivityDelegate with this
 * fragment as host and nav-bar callback, and returns the delegate's view as the fragment's view.
 * Resume, destroy-view, destroy and permission results are forwarded to the delegate after the
 * super call. getTitleBar, setTitle, findViewById, setLayout and getNbViewHolder dereference
 * pageControl without a null check, so they need onCreateView to have run.
 */
package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ui.baseactivity.control.BaseActivityDelegate;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.control.TitleBar;

/**
 * fragment基类
 */

public class FrmBaseFragment extends Fragment implements NavBar.NavBarCallback {

    public PageControl pageControl;

    public TitleBar getTitleBar() {
        return this.pageControl.getTitleBar();
    }

    /**
     * Named with a 2 suffix so it does not collide with the hideLoading() subclasses declare for
     * their own views (MessageFragment, from HistoryView), which would then override it.
     */
    public void hideLoading2() {
        if (this.pageControl != null)
            this.pageControl.hideLoading();
    }

    public void setTitle(String title) {
        this.pageControl.setTitle(title);
    }

    public View findViewById(int id) {
        // This searches the delegate's views, not the host activity's.
        return this.pageControl.findViewById(id);
    }

    public void setLayout(int resLayout) {
        this.pageControl.setLayout(resLayout);
    }


    public void toast(String message) {
        if (this.pageControl != null) {
            this.pageControl.toast(message);
        }
    }

    @Override
    public void onNbBack() {
        // Back on the nav bar finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int tag) {
    }

    @Override
    public void onNbTitle(View view) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageControl != null) {
            pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new delegate is made on each view creation, replacing the one from any earlier view.
        pageControl = new BaseActivityDelegate(this, this);
        return pageControl.createView(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the activity, loading is hidden after super.onDestroy.
        hideLoading2();
        if (pageControl != null) {
            pageControl.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageControl != null) {
            // The same delegate receives onDestroyView here and later onDestroy.
            pageControl.onDestroyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageControl != null) {
            pageControl.onResume();
        }
    }

    public NavBar.NavBarViews getNbViewHolder() {
        return this.pageControl.getNbView().getViews();
    }

}
