/*
 * Lets the user reorder a list of selected entries by long-press drag. It moves items inside the
 * given list and tells the adapter about each move. Only positions inside the list can be dragged,
 * and only while the list holds at least two entries; adapter rows past the list stay fixed.
 * Swiping is turned off, and a dragged row is tinted while held and reset on release.
 */
package com.quaralia.app.widget.chooseperson;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChoosePersonDragCallback extends ItemTouchHelper.Callback {

    private List<Map<String, String>> items;
    private ChooseOrderAdapter adapter;

    public ChoosePersonDragCallback(List<Map<String, String>> items, ChooseOrderAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }


    /**
     * Positions at or past items.size() belong to rows outside the list, so they never start a
     * drag.
     */
    private boolean canDrag(RecyclerView.ViewHolder viewHolder){
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }


    /******************
     * 当用户与item的交互就结束时调用(拖动的item手指松开后)
     * 接下来在做一些恢复操作 恢复之前做的高亮操作
     *******************/
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //恢复颜色
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));


    }

    //设置移动标识，我们这里设置上下左右移动，若设置没有没有的标识即不可移动
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;

        // Grids allow moves in all four directions and other layouts only up and down. The swipe
        // flags are 0, so onSwiped is never reached.
        if(canDrag(viewHolder)) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        return makeMovementFlags(dragFlags, 0);

    }

    @Override
    public boolean isLongPressDragEnabled() {

        return super.isLongPressDragEnabled();
    }

    //对recyclerview的item数据进行交换
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A target beyond the list is pulled back to the last item. With 3 items, a move from 0 to
        // 3 becomes 0 to 2, while a move from 2 to 3 is refused because that item is already last.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();


        if(to >= items.size()){
            if(from != items.size() -1){
                to--;
            }else{
                return false;
            }
        }



        // Adjacent swaps shift the dragged item one step at a time so the others keep their order;
        // moving from 0 to 2 on [a,b,c] gives [b,c,a].
        if (from < to) {
            for (int i = from; i < to; i++) {

                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        adapter.notifyItemMoved(from, to);

        return true;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /******************
     * 当我们长按或者滑动item时改变颜色
     *****************/
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        //比如我们手指长按侧滑颜色才改变，如果手指松开就还原颜色
        //actionState 有三个取值
        //1 public static final int ACTION_STATE_IDLE=0; 恢复闲置
        //2 public static final int ACTION_STATE_SWIPE = 1; 滑动
        //3 public static final int ACTION_STATE_DRAG = 2; 拖动
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(canDrag(viewHolder)) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }
    }
}
