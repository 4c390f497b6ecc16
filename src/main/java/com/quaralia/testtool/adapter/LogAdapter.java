/*
 * Backs a RecyclerView with an in-memory list of log entries and colours each line by its level.
 * In select mode each row shows a select box, and a tap flips both the box and the entry's
 * selected flag; leaving select mode hides the boxes. Callers append batches with addLogs and trim
 * the head with removeOldest, and each sends a range notification that matches the list change.
 */
package com.quaralia.testtool.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.testtool.R;
import com.quaralia.testtool.log.LogEntry;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志列表适配器
 *
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

    private boolean selectMode;
    private ItemLongClickListener longClickListener;
    private final List<LogEntry> logs = new ArrayList<>();

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_log_item, null);
        LogViewHolder logViewHolder = new LogViewHolder(contentView);
        return logViewHolder;
    }

    @Override
    public void onBindViewHolder(final LogViewHolder holder, final int position) {
        // The tag carries the bound position to the long-click listener below.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    holder.selectBox.setSelected(!holder.selectBox.isSelected());
                    // This uses the current layout position rather than the captured bind
                    // position. It writes the box's new state back into the entry so the state
                    // survives rebinding.
                    getItem(holder.getLayoutPosition()).setSelected(holder.selectBox.isSelected());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(LogAdapter.this, v, (int) v.getTag());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        holder.selectBox.setSelected(getItem(position).isSelected());
        holder.logText.setText(getItem(position).getText());
        holder.logText.setTextColor(getItem(position).getLevel().getColor());
        holder.selectBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Outside select mode only the box view is cleared, and the entries' selected flags keep
        // their values.
        if (!selectMode) {
            holder.selectBox.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static public class LogViewHolder extends RecyclerView.ViewHolder {
        public TextView logText;
        public View itemView;
        public ImageView selectBox;

        public LogViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logText = (TextView) itemView.findViewById(R.id.lv_log_tv);
            selectBox = (ImageView) itemView.findViewById(R.id.btn_select);
        }
    }

    public void setOnItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 是否处于多选模式
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 设置多选模式
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * 添加新的日志行
     */
    public void addLogs(int count, List<LogEntry> logs) {
        // Entries are appended to the end of the list, so the notified range starts at count.
        this.logs.addAll(logs);
        // count must be the list size before this append. With 5 existing and 3 new entries,
        // positions 5 to 7 are reported as inserted.
        notifyItemRangeInserted(count, logs.size());
    }

    /**
     * 获取日志列表
     */
    public List<LogEntry> getLogs() {
        // Returns the live backing list, so changes made through it send no notification.
        return logs;
    }

    /**
     * 清除列表以及数据
     */
    public void clear() {
        logs.clear();
        notifyDataSetChanged();
    }

    public LogEntry getItem(int position) {
        return logs.get(position);
    }

    /**
     * 删除老的日志行数
     */
    public void removeOldest(int count) {
        // Each remove(0) shifts the rest down, so removing 2 of 5 leaves old entries 2 to 4 at
        // positions 0 to 2. A count above the list size throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            logs.remove(0);
        }
        notifyItemRangeRemoved(0, count);
    }
}
