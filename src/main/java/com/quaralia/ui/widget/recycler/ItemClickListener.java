/*
 * Callback for a tap on a list item, given the adapter, view and position.
 */
package com.quaralia.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 点击事件监听
 */
public interface ItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
