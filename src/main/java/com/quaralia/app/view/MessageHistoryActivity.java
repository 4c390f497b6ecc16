package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.c.ActivityView;
import com.quaralia.app.c.FilterView;
import com.quaralia.app.presenter.MessagePresenter2;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

/**
 * 一类消息的历史：每页20条，下拉刷新，滑到底部加载下一页；导航栏“设置”进入该类消息的设置.
 */
public class MessageHistoryActivity extends FrmBaseActivity implements FilterView, ItemClickListener, ItemLongClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;
    private LinearLayoutManager layoutManager;
    private MessageHistoryAdapter adapter;
    private ActivityView presenter;
    private boolean hasMore;

    public static void go(Context context, String typeid, String typename) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("typename", typename);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_activity);
        // The single right text item opens this message type's settings, so onNbRight does not
        // check the index.
        getNbViewHolder().rightTexts[0].setText(getString(R.string.msg_set));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        // 下拉刷新从第一页重新加载
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.isReady();
            }
        });
        // 滑到最后一条时加载下一页
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // hasMore is cleared before requesting, so further scroll events at the bottom
                // trigger only one page load. showFilteredList sets it again.
                if (hasMore && adapter != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    hasMore = false;
                    presenter.reloadPage();
                }
            }
        });
        presenter = new MessagePresenter2(pageControl, this);
        presenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that later getIntent calls see the new extras.
        setIntent(intent);
        presenter.handleIntent(intent);
    }

    @Override
    public void onNbRight(View view, int index) {
        presenter.hideKeyboard();
    }

    /** 设置页清空了该类消息 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK, meaning history was cleared, reloads the list. Returning without
        // clearing leaves it as is.
        if (resultCode == Activity.RESULT_OK) {
            presenter.isReady();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the page down.
        presenter.dismiss();
        super.onDestroy();
    }

    @Override
    public void showFilteredList(boolean showAll, boolean hasMore, List<Map<String, Object>> list) {
        swipeRefreshLayout.setRefreshing(false);
        // Paging continues only when showAll is true and more items remain.
        this.hasMore = showAll && hasMore;
        // The adapter is built from the first list only. Later calls just notify, and the list
        // passed after the first call is never handed to the adapter.
        if (adapter == null) {
            adapter = new MessageHistoryAdapter(this, list);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // An empty list shows the empty-state picture and text. A non-empty list removes it.
        if (list.isEmpty()) {
            pageControl.getTitleBar().setRightItem(R.mipmap.img_msg_none_bg, getString(R.string.msg_empty));
        } else {
            pageControl.getTitleBar().clearItems();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        presenter.setSelection(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        presenter.setTab(position);
    }
}
