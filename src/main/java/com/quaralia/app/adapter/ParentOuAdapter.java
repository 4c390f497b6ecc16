/*
 * Shows a chain of "ouname" entries, one row each, styled as a path. The first entry gets a left
 * icon, every entry except the last is blue with a " ＞" suffix, and the last entry is grey. Clicks
 * on any entry except the last are passed to the item click listener, using the position read from
 * the text view's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;
import java.util.Map;

public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ParentOuViewHolder> {

    private Context context;
    private List<Map<String, String>> items;
    private ItemClickListener itemClickListener;

    public ParentOuAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ParentOuViewHolder holder, int position) {
        // The holder's current adapter position replaces the passed one before it is stored as the
        // tag and used for styling.
        position = holder.getAdapterPosition();
        holder.textView.setTag(position);
        Map<String, String> item = getItem(position);
        // A missing or null name becomes an empty string, so the suffix below still applies.
        String ouName = item.get("ouname") != null ? item.get("ouname") : "";

        if (position == 0) {
            holder.leftImageView.setVisibility(View.VISIBLE);
        } else {
            holder.leftImageView.setVisibility(View.GONE);
        }
        if (position == getItemCount() - 1) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
        // With three entries, positions 0 and 1 become "name ＞" in blue and position 2 stays plain
        // and grey. A single entry gets no suffix.
        if (position < getItemCount() - 1 && getItemCount() > 1) {
            ouName = ouName + " ＞";
        }
        holder.textView.setText(ouName);
    }

    @Override
    public ParentOuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false);
        ParentOuViewHolder viewHolder = new ParentOuViewHolder(view);

        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = (int) v.getTag();
                    // Clicks on the last entry are dropped, which matches its grey style with no
                    // arrow.
                    if (position != getItemCount() - 1) {
                        itemClickListener.onItemClick(ParentOuAdapter.this, v, position);
                    }

                }
            }
        });
        return viewHolder;
    }

    /**
     * Returns null only when the list is null. For a non-null list, an out-of-range position
     * throws from List.get.
     */
    public Map<String, String> getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
     this.itemClickListener = itemClickListener;
    }

    class ParentOuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView leftImageView;
        ParentOuViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_text);
            this.leftImageView = itemView.findViewById(R.id.iv_left);
        }
    }

}
