/*
 * Callback for a long press on a list item, given the adapter, view and position.
 */
package com.quaralia.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 长按事件监听
 */
public interface ItemLongClickListener {
    void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
}
