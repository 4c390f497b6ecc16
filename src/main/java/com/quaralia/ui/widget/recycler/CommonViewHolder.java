/*
 * Wraps an already built view as a RecyclerView holder so that fixed views such as headers and
 * footers can go into a list. The context argument is not used.
 */
package com.quaralia.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 适配recyclerview 子view通用
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(Context context, View view) {
        super(view);
        new SparseArray<>();
    }

    /**
     * 实例
     *
     * @param context
     * @param view
     * @return
     */
    public static CommonViewHolder create(Context context, View view) {
        return new CommonViewHolder(context, view);
    }

}
