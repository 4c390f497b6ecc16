/*
 * Keeps the paging state and loaded items for a list page and fetches each page through
 * SimpleRequest. The page number set by the activity decides whether addData replaces or appends.
 * Each response or failure calls back into the ListRefreshCallback to stop the refresh indicator,
 * and a response also triggers a redraw.
 */
package com.quaralia.ui.component.template.listview;

import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DefaultListViewControl implements ListViewControl {
    private PageControl pageControl;
    private ListRefreshCallback listener;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Cleared and filled in place, so any holder of the list from getItems sees each update.
     */
    private List items= new ArrayList();

    public DefaultListViewControl(PageControl pageControl, ListRefreshCallback listener) {
        this.pageControl = pageControl;
        this.listener = listener;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setKeyword(String s) {
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void addData(List list) {
        if (list != null) {
            // Page 1 means a fresh load or refresh, so old items are dropped, while later pages
            // append. A null list leaves the items unchanged.
            if (page == 1) {
                items.clear();
            }
            items.addAll(list);
        }
    }

    @Override
    public void loadData(Call<ResponseBody> call, Type type, final boolean clear) {
        if (call == null)
            return;
        new SimpleRequest(pageControl.getContext(),
                call, new ResponseCallback<List>() {
            @Override
            public void onResponse(List objects) {
                // Data is added before refreshAdapter so its footer and row-count checks see the
                // new size.
                listener.stopRefreshing();
                addData(objects);
                listener.refreshAdapter();
            }

            @Override
            public void onFailure(int status, String response, JsonObject object) {
                listener.stopRefreshing();
                // A next page that did not come is asked for again on the next scroll.
                if (page > 1) {
                    page--;
                }
                if (TextUtils.isEmpty(response)) {
                    // With no message text, a parsed JSON body gives the data error text and no
                    // body gives the server error text.
                    pageControl.toast(pageControl.getActivity().getString(object != null ? R.string.status_data_error : R.string.status_server_error));
                } else {
                    pageControl.toast(response);
                }
            }
        }).setListType(type).call();
    }
}
