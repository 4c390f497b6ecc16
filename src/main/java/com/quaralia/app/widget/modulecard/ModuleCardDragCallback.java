/*
 * Lets the user reorder either the module list or the card list by drag, with mode choosing the
 * list (1 modules, 2 cards). Movement flags allow only dragging; swipe flags are zero. onMove
 * reorders the shared list in place and then tells the adapter. Adapter positions at or past the
 * list size belong to trailing items outside the list: those items cannot be dragged, and a drop
 * onto them is clamped to the last slot. onSelectedChanged shades a picked-up item, and clearView
 * sets the resting background again.
 */
package com.quaralia.app.widget.modulecard;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.bean.ModuleBean;

import java.util.Collections;
import java.util.List;

public class ModuleCardDragCallback extends ItemTouchHelper.Callback {
    private RecyclerView.Adapter adapter;
    private List<ModuleBean> modules;
    private List<CardBean> cards;
    private int mode;
    //模式 1:module  2:card


    public ModuleCardDragCallback(List<ModuleBean> modules, List<CardBean> cards, RecyclerView.Adapter adapter, int mode) {
        this.modules = modules;
        this.cards = cards;
        this.adapter = adapter;
        this.mode = mode;
    }

    /**
     * A list with one entry cannot be reordered, and a position at or past the list size is never
     * draggable. Example: with 3 modules, adapter position 3 gives false.
     */
    private boolean isMovable(RecyclerView.ViewHolder viewHolder) {
        if (mode == 1) {
            return modules.size() > 1 && viewHolder.getAdapterPosition() < modules.size();
        } else {
            return cards.size() > 1 && viewHolder.getAdapterPosition() < cards.size();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Mode 1 and mode 2 get different resting backgrounds; any other mode keeps the highlight
        // colour.
        if (mode == 1) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else if (mode == 2) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (isMovable(viewHolder)) {
            // Grids allow dragging in all four directions, while linear layouts allow only
            // vertical moves.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        } else {
            dragFlags = 0;
        }
        // The swipe flags of 0 mean onSwiped is never triggered.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {

        // Uses the base default, which starts a drag on long press.
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPos = viewHolder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (mode == 1) {
            // A drop onto a trailing item is clamped to the last list index. The move is refused
            // if the dragged item is already there. Example: with 4 modules, moving from 1 to 4
            // makes toPos 3.
            if (toPos >= modules.size()) {
                if (fromPos == modules.size() - 1) {
                    return false;
                }
                toPos--;
            }
            // Adjacent swaps carry the item step by step. Example: from 1 to 3 swaps (1,2) then
            // (2,3), which acts like removing at 1 and inserting at 3.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(modules, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(modules, i, i - 1);
                }
            }
        } else if (mode == 2) {
            if (toPos >= cards.size()) {
                if (fromPos == cards.size() - 1) {
                    return false;
                }
                toPos--;
            }
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(cards, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(cards, i, i - 1);
                }
            }
        }
        // Uses the clamped toPos, so the adapter's move matches the list change.
        adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Highlights the item on pickup, but only if it is movable. clearView removes the
        // highlight when the item is released.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (isMovable(viewHolder)) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }
        }
    }
}
