package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 模块宫格：图标、名称和角标（tips大于0时显示）
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {
    private Context context;
    private List<ModuleBean> modules;
    private ItemClickListener itemClickListener;

    public ModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        // The list is kept by reference, not copied; after changing it, call the matching notify
        // method.
        this.modules = modules;
    }

    public ModuleBean getItem(int position) {
        return modules.get(position);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ModuleViewHolder holder = new ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after the holders exist still receives
                // clicks.
                if (itemClickListener != null) {
                    // Position is read at click time, not captured at bind, so it stays right
                    // after inserts and removals; during a pending layout it can be
                    // RecyclerView.NO_POSITION (-1).
                    itemClickListener.onItemClick(ModuleAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        ModuleBean module = modules.get(position);
        holder.nameText.setText(module.modulename);
        // logo is turned into a full download URL; img_apply_normal shows while loading, for an
        // empty URL and on failure.
        ImageLoader.getInstance().displayImage(AppSession.getInstance().getFileDownloadUrl(module.logo), holder.iconView,
                AppContextHolder.getImageOptions(R.mipmap.img_apply_normal));
        if (module.tips > 0) {
            // Counts above 99 are capped: 150 shows "99+", 7 shows "7".
            holder.tipsText.setText(module.tips > 99 ? "99+" : String.valueOf(module.tips));
            holder.tipsText.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because recycled holders may still show a previous item's badge.
            holder.tipsText.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView tipsText;

        ModuleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            tipsText = itemView.findViewById(R.id.tv_tips);
        }
    }
}
