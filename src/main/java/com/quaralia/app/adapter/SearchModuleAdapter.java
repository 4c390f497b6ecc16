/*
 * Shows module names from ModuleBean entries. Click reports carry the position stored as the name
 * view's tag at bind time. A divider is hidden on every third item. The last item gets its own
 * view type, even though both types inflate the same layout.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;

public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.ModuleViewHolder> {
    private Context context;
    private List<ModuleBean> modules;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the last position and 0 otherwise. onCreateViewHolder ignores the type, so
        // both kinds use the same layout, but RecyclerView keeps their recycled holders in
        // separate pools.
        return position==getItemCount()-1?1:0;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        // The click listeners below read this tag, and it is refreshed on every bind because
        // holders are reused.
        holder.nameText.setTag(position);
        ModuleBean moduleBean = modules.get(position);
        holder.nameText.setText(moduleBean.modulename);

        // Positions 2, 5, 8 and so on hide the divider. For position 5, (5 + 1) % 3 is 0, so it is
        // hidden; for position 4, 5 % 3 is 2, so it stays visible.
        if ((position + 1) % 3 == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        ModuleViewHolder moduleViewHolder = new ModuleViewHolder(view);
        moduleViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(SearchModuleAdapter.this, v, (int) v.getTag());
                }
            }
        });
        if (itemLongClickListener != null) {
            moduleViewHolder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(SearchModuleAdapter.this, v, (int) v.getTag());
                    return true;
                }
            });
        }

        return moduleViewHolder;
    }

    /**
     * The listener field is read when a click happens, so it can be set after holders already
     * exist.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        /**
         * This is the divider whose visibility onBindViewHolder sets on every bind.
         */
        TextView lineView;

        ModuleViewHolder(View itemView) {
            super(itemView);
            RelativeLayout rootLayout = itemView.findViewById(R.id.rl);
             ImageView imageView = itemView.findViewById(R.id.iv_head);
            this.nameText = itemView.findViewById(R.id.tv_content);
            this.lineView = itemView.findViewById(R.id.line);
        }
    }
}
