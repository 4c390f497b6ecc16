/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. Positions run headers first, then inner items, then footers. Each header or footer
 * uses its key in the matching sparse array as its view type, so view creation and span sizing
 * look the view up by type. Every other type, and every other position (shifted past the headers),
 * goes to the inner adapter. Headers and footers take a full row in grid and staggered layouts.
 */
package com.quaralia.ui.widget.recycler;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    /**
     * Header and footer views keyed by their view type. Inner view types must differ from these
     * keys, or onCreateViewHolder returns the header or footer view instead.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private int getInnerCount() {
        return innerAdapter.getItemCount();
    }

    public void clearFooters() {
        footerViews.clear();
    }

    public void addFooterView(View view) {
        // Keys start at 200000 and follow the current footer count: the first footer gets 200000
        // and the second 200001. After clearFooters the numbering starts again.
        footerViews.put(footerViews.size() + 200000, view);
    }

    /**
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerCount();
    }

    /**
     * 返回头布局的数量
     *
     * @return
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * 返回底部布局的数量
     *
     * @return
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    /*
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 inner items and 1 footer: position 1 is the header at index 1,
        // position 4 is inner position 2, and position 7 is footer index 0, whose type is 200000.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getInnerCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    /**
     * 判断当前是否是底部的位置
     *
     * @param position
     * @return
     */
    private boolean isFooterPosition(int position) {
        return position >= (getHeaderCount() + getInnerCount());
    }

    /**
     * 判断当前是否是头部的位置
     *
     * @param position
     * @return
     */
    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /*
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onAttachedToRecyclerView(android.support.v7.widget.RecyclerView)
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The inner adapter keeps its own grid lookup. Headers and footers take all spans, and
        // other positions defer to that lookup, or to 1 if there is none.
        RecyclerUtils.applySpanSizeLookup(innerAdapter, recyclerView, new RecyclerUtils.SpanSizeResolver() {
            @Override
            public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null)
                    return oldLookup.getSpanSize(position);
                return 1;
            }
        });
    }

    /*
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView
     * .ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed, so they need no binding; inner positions are shifted
        // back by the header count.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    /*
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /*
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onViewAttachedToWindow(android.support.v7.widget.RecyclerView
     * .ViewHolder)
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter is told about every attached holder, headers and footers included;
        // headers and footers then get full span in a staggered grid.
        innerAdapter.onViewAttachedToWindow(holder);

        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            RecyclerUtils.applyFullSpan(holder);
        }
    }
}
