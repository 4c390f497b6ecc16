package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.adapter.MessageListAdapter;
import com.quaralia.app.c.HistoryView;
import com.quaralia.app.c.MainPageView;
import com.quaralia.app.c.MessageListView;
import com.quaralia.app.presenter.MessagePresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

/**
 * 消息Tab：应用消息列表（上）和会话列表（下），导航栏“+”菜单，推送事件刷新，未读数显示在Tab角标上.
 */
public class MessageFragment extends FrmBaseFragment implements HistoryView, HistoryView.CountView,
        SwipeRefreshLayout.OnRefreshListener, ItemClickListener, ItemLongClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView noticeRv;
    private RecyclerView chatRv;
    private View line;
    private MessageListAdapter noticeAdapter;
    private MessageListAdapter chatAdapter;
    private MessageListView presenter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_message_fragment);
        // Registered here and unregistered in onDestroyView, as the pager re-attaches the fragment.
        EventBus.getDefault().register(this);
        pageControl.getNbView().hideBackIcon();
        setTitle(getString(R.string.tab_message));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        noticeRv = (RecyclerView) findViewById(R.id.rv_notice);
        chatRv = (RecyclerView) findViewById(R.id.rv_chat);
        line = findViewById(R.id.v_line);
        noticeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        chatRv.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter = new MessagePresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        presenter.registerReceiver(event);
    }

    /** 导航栏“+” */
    @Override
    public void onNbRight(View view, int index) {
        presenter.showProgress();
    }

    @Override
    public void onRefresh() {
        presenter.onRefresh();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter == noticeAdapter) {
            presenter.setIndex(position);
        } else {
            presenter.showCount(position);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter == noticeAdapter) {
            presenter.setTab(position);
        } else {
            presenter.showBadge(position);
        }
    }

    private MessageListAdapter showList(RecyclerView list, MessageListAdapter adapter, List<Map<String, Object>> items) {
        if (adapter == null) {
            adapter = new MessageListAdapter(getContext(), items);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        return adapter;
    }

    /** 停止下拉刷新 */
    @Override
    public void clearHistory() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** 会话列表 */
    @Override
    public void showResults(List<Map<String, Object>> list) {
        chatAdapter = showList(chatRv, chatAdapter, list);
    }

    /** 应用消息列表 */
    @Override
    public void showHistory(List<Map<String, Object>> list) {
        noticeAdapter = showList(noticeRv, noticeAdapter, list);
    }

    /** 会话头像已更新 */
    @Override
    public void showEmpty() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /** 两个列表有一个为空：不显示分隔线 */
    @Override
    public void showLoading() {
        line.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        line.setVisibility(View.VISIBLE);
    }

    /** 未读总数，显示在本页的Tab角标上 */
    @Override
    public void onResult(Object count) {
        if (getActivity() instanceof MainPageView) {
            ((MainPageView) getActivity()).showFragment(this, count);
        }
    }
}
