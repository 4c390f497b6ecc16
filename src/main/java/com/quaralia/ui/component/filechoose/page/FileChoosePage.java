/*
 * Builds one pager page in code: a RelativeLayout holding a FrameLayout with an EmptyStateView,
 * and a RecyclerView. Each load call replaces the adapter with a new one over the given files and
 * wires only the check listener.
 */
package com.quaralia.ui.component.filechoose.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;

import java.io.File;
import java.util.List;

/**
 * 单页视图
 */
public class FileChoosePage implements ViewListPagerAdapter.PageViewProvider {

    private PageControl host;
    private RelativeLayout rootView;

    private RecyclerView recyclerView;
    private EmptyStateView listHelper;
    private FileListAdapter adapter;


    public FileListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the EmptyStateView built in the constructor from the host, the state container and
     * the recycler.
     */
    public EmptyStateView getListHelper() {
        return listHelper;
    }

    public FileChoosePage(PageControl host) {
        this.host = host;
        rootView = new RelativeLayout(host.getContext());

        FrameLayout stateViewContainer = new FrameLayout(host.getContext());
        recyclerView = new RecyclerView(host.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉过度滚动的阴影

        listHelper = new EmptyStateView(host, stateViewContainer, recyclerView);
        stateViewContainer.addView(listHelper.getView());
        // The recycler is added second, so in the RelativeLayout it sits above the state
        // container.
        rootView.addView(stateViewContainer);
        rootView.addView(recyclerView);
    }


    /**
     * getAdapter returns null until this is called. No item click listener is set, so taps on
     * directory rows reach no handler on this page.
     */
    public void load(List<File> files, FileListAdapter.OnItemCheckListener checkListener) {
        adapter = new FileListAdapter(host.getContext(), files);
        recyclerView.setAdapter(adapter);
        adapter.setCheckListener(checkListener);
    }

    @Override
    public RelativeLayout getView() {
        return rootView;
    }

}
