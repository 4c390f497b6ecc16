/*
 * Shows the colleague directory with pull-to-refresh. A horizontal strip of departments and groups
 * sits above a vertical list, which shows either entries or search suggestions. An
 * OrgListPresenter, created in onActivityCreated, drives the screen through the SearchResultView
 * callbacks and receives item taps through showDetail. The vertical list swaps between two
 * adapters; each is built once and is only notified of changes after that. The refresh spinner
 * also serves as a busy flag that blocks taps. EventBus messages received while the view exists
 * trigger a first refresh or a validation.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.adapter.SearchResultAdapter;
import com.quaralia.app.c.DetailView;
import com.quaralia.app.c.SearchResultView;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.OrgListPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.EmptyStateView;
import com.quaralia.ui.baseactivity.control.StatusViewImpl;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.ui.widget.recycler.ImageScrollListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能作用描述:同事界面
 */

public class ContactFragment extends FrmBaseFragment implements
        SearchResultView,
        ItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView orientationRv;
    RecyclerView verticalRv;
    View seqLine;
    SwipeRefreshLayout swipeRefreshLayout;

    /* Presenter */
    private DetailView presenter;

    /* Adapter */
    private SearchResultAdapter contactAdapter;
    /**
     * Suggestions use a second SearchResultAdapter on the same vertical RecyclerView, so the two
     * adapters replace each other there.
     */
    private SearchResultAdapter searchAdapter;
    private ParentOuAdapter orgAdapter;

    /**
     * Lets only the first matching message event trigger refreshView.
     */
    private boolean firstLoad = true;

    /**
     * 页面入口
     *
     * @return
     */
    public static ContactFragment newInstance(int type) {
        ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建垂直RecycleView的适配器
     *
     * @param list
     * @return
     */
    private SearchResultAdapter createContactAdapter(List<Map<String, String>> list) {
        // Used for both adapters: it installs a new LinearLayoutManager and the adapter on
        // verticalRv, and routes item clicks back to this fragment.
        SearchResultAdapter contactAdapter = new SearchResultAdapter(getContext(), list);
        contactAdapter.setOnItemClickListener(this);
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRv.setAdapter(contactAdapter);
        return contactAdapter;
    }

    /**
     * 初始化界面数据
     */
    public void initViews() {
        pageControl.finishInit();
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        verticalRv.addOnScrollListener(new ImageScrollListener());
        // 状态
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_status);
        // The empty-state view wraps verticalRv inside the fl_status container and is handed to
        // pageControl.
        StatusViewImpl view = new EmptyStateView(pageControl, container, verticalRv);
        container.addView(view.getView());
        pageControl.setTitleBar(view);
    }

    /**
     * 显示搜索结果
     *
     * @param mOrientationDatas
     * @param mVecticalDatas
     */
    @Override
    public void showSearchResult(@NonNull List<Map<String, String>> mOrientationDatas,
                                 @NonNull List<Map<String, String>> mVecticalDatas) {

        // The horizontal strip is updated first, and is hidden when its list is null or empty.
        showHistoryList(mOrientationDatas);

        // vertical list
        if (contactAdapter == null) {
            contactAdapter = createContactAdapter(mVecticalDatas);
        } else {
            // If suggestions have taken over the vertical list, the contact adapter is put back
            // before it is notified. It keeps the list from its first call; later calls only
            // notify it and scroll to the top.
            if (verticalRv.getAdapter() != contactAdapter) {
                verticalRv.setAdapter(contactAdapter);
            }
            contactAdapter.notifyDataSetChanged();
            verticalRv.scrollToPosition(0);
        }
    }

    /**
     * 显示搜索联想
     *
     * @param list
     */
    @Override
    public void showSuggestions(@NonNull List<Map<String, String>> list) {
        // hide orientation list
        orientationRv.setVisibility(View.GONE);
        seqLine.setVisibility(View.GONE);

        // show suggestions
        if (searchAdapter == null) {
            searchAdapter = createContactAdapter(list);
            searchAdapter.setOnItemLongClickListener(new ItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // A long press while the activity is finishing is ignored; otherwise the
                    // position goes to presenter.setPosition.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.setPosition(position);
                }
            });
        } else {
            if (verticalRv.getAdapter() != searchAdapter) {
                verticalRv.setAdapter(searchAdapter);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示部门及群组列表
     *
     * @param mHistoryDatas
     */
    @Override
    public void showHistoryList(List<Map<String, String>> mHistoryDatas) {

        // A null or empty list hides both the strip and its divider and leaves the adapter
        // untouched.
        if (mHistoryDatas == null || mHistoryDatas.isEmpty()) {
            orientationRv.setVisibility(View.GONE);
            seqLine.setVisibility(View.GONE);
            return;
        }

        orientationRv.setVisibility(View.VISIBLE);
        seqLine.setVisibility(View.VISIBLE);
        // orientation list
        if (orgAdapter == null) {
            orgAdapter = new ParentOuAdapter(getContext(), mHistoryDatas);
            LinearLayoutManager parentouLayoutManager = new LinearLayoutManager(getContext());
            parentouLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            orgAdapter.setOnItemClickListener(this);
            orientationRv.setLayoutManager(parentouLayoutManager);
            orientationRv.setAdapter(orgAdapter);
        } else {
            orgAdapter.notifyDataSetChanged();
            // Scrolls to the last entry, for example position 2 of three, so the end of the strip
            // stays in view.
            orientationRv.smoothScrollToPosition(orgAdapter.getItemCount() - 1);
        }
    }

    /**
     * 创建页面任务
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_fragment);
        // Registered here and unregistered in onDestroyView, as this runs again each time the pager
        // re-attaches the fragment; the pair must stay balanced or a second register call throws.
        EventBus.getDefault().register(this);

        initViews();

        // The spinner is shown before start, so onItemClick ignores taps until the presenter calls
        // stopRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new OrgListPresenter(pageControl, this);
        presenter.start();

    }

    /**
     * 释放注册
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收消息事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Only the first event of type 4098 triggers a refresh; later ones fall through to the
        // maxCount comparison.
        if (firstLoad && 4098 == event.type) {
            presenter.refreshView();
            firstLoad = false;
        } else if (ContactDetailPresenter.maxCount == event.type) {
            presenter.validate();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        presenter.refreshView();
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefreshing() {
        // swipeRefreshLayout is null after ContactFragment_ViewBinding.unbind, so a late presenter
        // callback is skipped instead of failing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 点击item事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        //表示正在加载，点击不执行
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (adapter == orgAdapter) {
            Map<String, String> item = orgAdapter.getItem(position);
            if (item != null) {
                swipeRefreshLayout.setRefreshing(true);
                presenter.showDetail(item);
            }
        } else {
            Map<String, String> item = ((SearchResultAdapter) adapter).getItem(position);
            //进入个人信息
            if (adapter.getItemViewType(position) == 1) {
                ContactDetailActivity.go(getContext(), item.get("userguid"));
            } else if (item != null) {
                swipeRefreshLayout.setRefreshing(true);
                presenter.showDetail(item);
            }

        }
    }
}
