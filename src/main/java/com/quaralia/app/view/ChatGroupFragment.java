/*
 * Shows chat groups in an expandable list with pull-to-refresh and a status view.
 * ChatGroupPresenter loads the data and calls back through RefreshListView via showGroups and
 * stopRefreshing. The fragment forwards child taps, refresh gestures and EventBus messages to the
 * presenter. The spinner is on from startup until stopRefreshing, and child taps are ignored while
 * it shows. EventBus registration lasts from onActivityCreated to onDestroyView.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.quaralia.app.adapter.ExpandableGroupAdapter;
import com.quaralia.app.c.ModuleEditView;
import com.quaralia.app.c.RefreshListView;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.TitleBar;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天-群组列表
 */
public class ChatGroupFragment extends FrmBaseFragment implements RefreshListView, SwipeRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener {
    public static ChatGroupFragment newInstance() {
        ChatGroupFragment fragment = new ChatGroupFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    ExpandableListView elv;
    FrameLayout flStatus;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built on the first showGroups call and kept afterwards.
     */
    private ExpandableGroupAdapter adapter;
    private ModuleEditView presenter;

    public void initPage() {
        pageControl.finishInit();
        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The status control receives both flStatus and the list. Its view is added into flStatus,
        // and pageControl receives it through setTitleBar.
        TitleBar baseStateControl = new EmptyStateView(pageControl, flStatus, elv);
        flStatus.addView(baseStateControl.getView());
        pageControl.setTitleBar(baseStateControl);
    }

    @Override
    public void showGroups(@NonNull List<Map<String, String>> groupData, List<List<Map<String, String>>> childData) {
        // Only the first call passes data to the adapter; later calls only refresh it and do not
        // read the lists passed in. Updates therefore appear only if the first lists are changed
        // in place. Re-setting the adapter covers a list view that no longer holds it.
        if (adapter == null) {
            adapter = new ExpandableGroupAdapter(getContext(), groupData, childData);
            elv.setAdapter(adapter);
        } else {
            if (elv.getExpandableListAdapter() != adapter) {
                elv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatgroup_fragment);
        // Registering before the presenter starts means events sent during the first load reach
        // onReceiveMsg; onDestroyView undoes the registration.
        EventBus.getDefault().register(this);
        initPage();
        // The spinner is turned on before start, which also blocks child taps until
        // stopRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new ChatGroupPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Taps during a refresh are dropped. Returning false leaves the click unconsumed, so the
        // list's default handling still runs.
        if (!swipeRefreshLayout.isRefreshing()) {
            presenter.updateRange(groupPosition, childPosition);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        String action = "";
        if (8194 == event.type || 8195 == event.type) {
            // An "id" entry is required for these two types. "type" is optional and becomes an
            // empty string when absent.
            String moduleApiName = event.data.get("id").toString();
            String operationType = "";
            if (event.data.containsKey("type")) {
                operationType = event.data.get("type").toString();
            }
            presenter.setField(moduleApiName, operationType);
        } else if (8197 == event.type || 8198 == event.type) {
            // The info entry is used only when it is a Map; its keys and values are taken as
            // strings without checking.
            if (event.data.get("info") instanceof Map) {
                Map<String, String> map = (Map<String, String>) event.data.get("info");
                presenter.showForm(map);
            }
        } else if (8196 == event.type) {
            if (event.data.get("info") instanceof Map) {
                Map<String, String> map = (Map<String, String>) event.data.get("info");
                presenter.fillForm(map);
            }
        } else if (8448 == event.type) {
            // A missing action leaves the empty string, which never matches the action name below.
            if (event.data.get("action") != null) {
                action = event.data.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.clearAll();

            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture triggers this; the presenter ends the spinner through stopRefreshing.
        presenter.refreshView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes an index among visible children, and when firstVisibleItem is 0 that is
        // the first row. Refresh is allowed only while that row is fully shown: a top of 0 enables
        // it, a top of -12 disables it, and an empty list with no child enables it.
        View firstView = view.getChildAt(firstVisibleItem);
        if ((firstVisibleItem == 0) && (firstView == null || firstView.getTop() == 0)) {//第一条完全显示时允许下拉刷新
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
