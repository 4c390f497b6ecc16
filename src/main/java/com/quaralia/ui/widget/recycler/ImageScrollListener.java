/*
 * Pauses the shared ImageLoader while the user drags the list and resumes it when scrolling stops.
 * The settling state after a fling matches neither case, so loading stays paused until the list is
 * idle.
 */
package com.quaralia.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 监听recyclerview滚动停止
 * load图片
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                imageLoader.pause();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
        }
    }

}
