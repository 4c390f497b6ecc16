/*
 * Helpers that make list rows span the full width. One installs a grid span-size lookup that
 * defers to a resolver, and the other marks a staggered-grid item as full span.
 */
package com.quaralia.ui.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * 适配recyclerview 工具
 */
public class RecyclerUtils {

    public interface SpanSizeResolver {
        int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void applySpanSizeLookup(RecyclerView.Adapter adapter, RecyclerView rv, final SpanSizeResolver resolver) {
        // The inner adapter is notified first, so any lookup it installs is the one captured as
        // originalLookup and handed to the resolver.
        adapter.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        // A missing or non-grid layout manager gets no lookup; for staggered grids,
        // HeaderFooterAdapter uses applyFullSpan instead.
        if (manager == null || !(manager instanceof GridLayoutManager)) {
            return;
        }

        final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
        final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return resolver.resolveSpanSize(gridLayoutManager, originalLookup, position);
            }
        });
        gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
    }

    /**
     * StaggeredGridLayout 下设置占满整行
     *
     * @param holder
     */
    public static void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid layout params have a full-span flag, so params of any other type are
        // left unchanged.
        if (lp == null || !(lp instanceof StaggeredGridLayoutManager.LayoutParams))
            return;

        StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        slp.setFullSpan(true);
    }

}
