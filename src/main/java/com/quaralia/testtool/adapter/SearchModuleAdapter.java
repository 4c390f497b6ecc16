/*
 * Lists a fixed set of six module names as clickable labels and reports each click, with the
 * tapped position, through an ItemClickListener. Every third label hides its divider. The last
 * item gets its own view type, though both types inflate the same layout.
 */
package com.quaralia.testtool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.testtool.R;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;

public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.ModuleViewHolder> {
    private Context context;
    /**
     * Order matters, because the positions reported to listeners index into this array.
     */
    private String[] modules = {"OkHttp", "H5Log", "AppLog", "System.out", "com.quaralia.mqttshell.EpointMqttClientServiceImpl", "com.quaralia.im.mqtt"};
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public SearchModuleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modules.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position returns type 1; with six modules that is position 5.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ModuleViewHolder holder, int position) {
        holder.nameText.setTag(position);
        holder.nameText.setText(modules[position]);
        // The divider is hidden on positions 2 and 5, the third and sixth labels, and shown on all
        // others.
        if ((position + 1) % 3 == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View contentView = null;
        // The item is inflated with the parent but not attached, so it takes its layout parameters
        // from the parent while the RecyclerView handles attaching it.
        contentView = LayoutInflater.from(context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        final ModuleViewHolder holder = new ModuleViewHolder(contentView);
        // Sets 10-pixel horizontal padding and keeps the layout's vertical padding. The text size
        // of 13 is in scaled pixels.
        holder.nameText.setPadding(10, holder.nameText.getPaddingTop(), 10, holder.nameText.getPaddingBottom());
        holder.nameText.setTextSize(13);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SearchModuleAdapter.this.clickListener != null) {
                    // The position comes from the tag written in onBindViewHolder, so the click
                    // reports the row currently bound to this holder.
                    SearchModuleAdapter.this.clickListener.onItemClick(SearchModuleAdapter.this, view, (int)view.getTag());
                }
            }
        });

        if (longClickListener != null) {
            holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    SearchModuleAdapter.this.longClickListener.onItemLongClick(SearchModuleAdapter.this, view, (int)view.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    /**
     * Holds the label and divider views, looked up once per inflated item.
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView divider;
        TextView nameText;

        ModuleViewHolder(View itemView) {
            super(itemView);
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_content);
            this.divider = (TextView) itemView.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
