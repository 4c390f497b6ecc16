/*
 * Builds one pager page showing a file list: a RelativeLayout holding a FrameLayout with an
 * EmptyStateView's view and a RecyclerView with a vertical linear layout. The adapter does not
 * exist until bindAdapter is called, so getAdapter returns null before that. Each bindAdapter call
 * creates a fresh FileListAdapter wired to the given handler and listeners, replacing the previous
 * adapter together with its selection and mode.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.ui.widget.viewpager.ViewListPagerAdapter;

import java.io.File;
import java.util.List;

public class FileListView implements ViewListPagerAdapter.PageViewProvider {
    private PageControl activity;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;

    /**
     * Built from the page control, the frame and the RecyclerView, and exposed through getControl.
     */
    private EmptyStateView control;

    public FileListView(PageControl control) {
        this.activity = control;

        rootLayout = new RelativeLayout(activity.getContext());

        FrameLayout frameLayout = new FrameLayout(activity.getContext());
        recyclerView = new RecyclerView(activity.getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        this.control = new EmptyStateView(control, frameLayout, recyclerView);

        frameLayout.addView(this.control.getView());
        rootLayout.addView(frameLayout);
        // Added after the frame, so the RecyclerView is drawn above the empty-state frame.
        rootLayout.addView(recyclerView);
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    public EmptyStateView getControl() {
        return control;
    }

    public void bindAdapter(Handler handler, List<File> files, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
        // The handler receives the adapter's selection-count messages; the list is shared with the
        // caller, not copied.
        adapter = new FileListAdapter(activity.getContext(), handler, files);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public RelativeLayout getView() {
        return rootLayout;
    }


}
