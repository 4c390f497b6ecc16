/*
 * Base list screen whose subclasses supply the adapter, the item model type and the request for
 * the current page. onCreate sets the layout, wires views and listeners, then loads the first page
 * through a DefaultListViewControl, which calls back into refreshAdapter and stopRefreshing.
 * Scrolling to the end requests the next page while the last page came back full. Pull-to-refresh
 * and a navigation-bar search both restart at page 1, and the footer loading view stays only while
 * another page may follow. Item clicks, long clicks and swipe menu clicks go to empty hooks for
 * subclasses to override.
 */
package com.quaralia.ui.component.template.listview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.SearchBarView;
import com.quaralia.ui.widget.ListFootLoadView;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.lang.reflect.Type;

public abstract class FrmListActivity extends FrmBaseActivity
        implements ListRefreshCallback, SwipeMenuCreator,
        OnScrollListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * Called once from initView; returning null makes initView throw.
     */
    public abstract BaseAdapter getAdapter();

    public abstract Type getListModelType();

    public abstract Call<ResponseBody> getCall();

    public BaseAdapter adapter;

    public SwipeMenuListView listView;
    public SwipeRefreshLayout mSwipeLayout;
    public ListFootLoadView footLoadView;
    public SearchBarView searchBar;
    public ListViewControl listViewControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_list_activity);

        initView();
        initEvent();
        requestData(true);
    }

    public void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.lv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        searchBar = new SearchBarView(pageControl);
        footLoadView = new ListFootLoadView(getActivity());
        listViewControl = new DefaultListViewControl(pageControl, this);
        adapter = getAdapter();
        if (adapter != null) {
            if (listViewControl.getItems() != null) {
                // Adding and removing the footer before setAdapter makes the list wrap the adapter
                // so footers can be added later; older platform versions accept addFooterView only
                // before an adapter is set.
                listView.addFooterView(footLoadView);
                listView.setAdapter(adapter);
                listView.removeFooterView(footLoadView);
            }
        } else {
            throw new NullPointerException("adapter in not init");
        }
        listView.setMenuCreator(this);
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    public void requestData(boolean clear) {
        listViewControl.loadData(getCall(), getListModelType(), clear);
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // Fewer items than pageSize times page means the last page was short and nothing
            // follows: at page 2 with 20 per page, 35 items remove the footer while 40 keep it.
            if (listViewControl.getItems().size() < (listViewControl.getPageSize() * listViewControl.getPage())) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
            } else {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footLoadView);
                }
            }
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }
            // After a first-page load, whether fresh, refreshed or searched, the list jumps back
            // to the top.
            if (listViewControl.getPage() == 1) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        mSwipeLayout.setRefreshing(false);
    }

    public void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                onMenuClik(position, menu, index);
                return true;
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes addData replace the items instead of appending.
                listViewControl.setKeyword("");
                listViewControl.setPage(1);
                requestData(false);
            }
        });
    }

    @Override
    public void create(SwipeMenu menu) {
        setMenuEnable(true);
    }

    public void setMenuEnable(boolean enable) {

    }

    public void onMenuClik(int position, SwipeMenu menu, int index) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemLongClick(view, position);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    public void onListItemClick(View v, int position) {

    }

    public void onListItemLongClick(View v, int position) {

    }

    public void showSearchBar() {
        searchBar.showSearch();
    }

    public void hideSearchBar() {
        listViewControl.setKeyword(null);
        searchBar.hideSearch();
    }

    @Override
    public void onNbSearch(String content) {
        // The keyword is trimmed and paging restarts, so the results replace the current items.
        listViewControl.setKeyword(content.trim());
        listViewControl.setPage(1);
        requestData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row, so at page 1 with 20 per page and the footer shown the
        // count is 21 and page 2 is requested, while a short page of 19 with no footer stops here.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (view.getCount() >= (listViewControl.getPageSize() * listViewControl.getPage())) {
                // The page is raised before the request; a failed request lowers it again in
                // DefaultListViewControl.
                listViewControl.setPage(listViewControl.getPage() + 1);
                requestData(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
