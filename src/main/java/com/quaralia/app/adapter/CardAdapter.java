/*
 * RecyclerView adapter for a card list that shows either delete buttons with drag handles (edit
 * mode) or add buttons, depending on the mode fixed at construction. Clicks on a row's button go
 * to the ItemClickListener with the row's current adapter position. Each bind also writes a
 * 1-based order into the bound CardBean and shows a different divider on the last row.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.CardBean;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能：编辑card的adapter
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter reads this list directly, so the caller must send the matching notify calls
     * after changing it.
     */
    public List<CardBean> cards;
    private Context context;
    private boolean editMode;
    private ImageLoader imageLoader;
    /**
     * Stays null until setClickListener is called; button clicks are ignored while it is null.
     */
    private ItemClickListener clickListener;

    public CardAdapter(Context context, List<CardBean> cards, boolean editMode) {
        this.cards = cards;
        this.context = context;
        this.editMode = editMode;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position of this bind; the click listener reads the adapter position at click time.
        final int pos = position;
        // The cast holds because onCreateViewHolder only ever creates CardViewHolder.
        final CardViewHolder viewHolder = (CardViewHolder) holder;
        // Holders are recycled, so visibility and images are set again on every bind.
        viewHolder.iconView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setVisibility(View.VISIBLE);
        // The mode is stored on the button view so click handlers can read it from the view they
        // receive.
        viewHolder.buttonLayout.setTag(editMode);
        if (editMode) {
            viewHolder.buttonView.setImageResource(R.mipmap.img_delect_btn);
            viewHolder.dragView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonView.setImageResource(R.mipmap.img_add_btn);
            viewHolder.dragView.setVisibility(View.GONE);
        }
        viewHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder has been removed or is awaiting layout, so such
                // clicks are dropped.
                if (clickListener != null && current != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(CardAdapter.this, v, current);
                }
            }
        });
        CardBean card = cards.get(pos);
        viewHolder.titleView.setText(card.title);
        // The drag layout carries the card id, so drag code can tell which card a view belongs to.
        viewHolder.dragLayout.setTag(card.id);
        // Only the final row gets lastLineView; with 3 cards, position 2 is the last.
        if (pos == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.lastLineView.setVisibility(View.GONE);
        }
        // The order is 1-based and follows the position of the latest bind: the card bound at
        // position 0 gets order 1.
        card.order = pos + 1;
        imageLoader.displayImage(card.iconurl, viewHolder.iconView,
                AppContextHolder.getDisplayImageOptions(0, R.mipmap.img_apply_normal, true, true));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params without attaching; RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        return new CardViewHolder(view);
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView buttonView;
        ImageView dragView;
        TextView titleView;
        LinearLayout dragLayout;
        View lineView;
        View lastLineView;
        View buttonLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.buttonView = (ImageView) itemView.findViewById(R.id.iv_btn);
            this.dragView = (ImageView) itemView.findViewById(R.id.iv_drag);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.dragLayout = (LinearLayout) itemView.findViewById(R.id.ll_drag);
            this.lineView = itemView.findViewById(R.id.ll_line);
            this.lastLineView = itemView.findViewById(R.id.ll_lastline);
            this.buttonLayout = itemView.findViewById(R.id.ll_btn);
        }
    }

    /**
     * May be called at any time; a click uses whichever listener is set when it happens.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
