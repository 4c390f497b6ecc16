/*
 * Displays a list of files in a RecyclerView, either opening them on tap or, in multi-select mode,
 * toggling each tapped file into a selection list. Each row shows the name, the modification time
 * with the size, a type icon and a check mark that is rebuilt from the selection list on every
 * bind. Each change in the selection is sent to the Handler given at construction as a message
 * whose arg1 is the change in count: +1 or -1 for single taps, a bulk difference for select-all,
 * and 0 when the mode is switched. Click listeners are attached once per holder and find their row
 * through the position stored in the row's tag during binding.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.support.DateUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.ui.widget.recycler.ItemLongClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件列表Adapter.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private Context context;
    private List<File> files;
    /**
     * Holds references taken from files; contains and remove rely on File.equals, which compares
     * path names, so two File objects for the same path count as one.
     */
    private List<File> selectedFiles = new ArrayList<>();
    private boolean multiSelectMode = false;

    /**
     * Only used outside multi-select mode; in multi-select a tap toggles selection instead.
     */
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * May be null, in which case selection changes are simply not reported.
     */
    private Handler handler;

    /**
     * Becomes true only through setAllSelected and is cleared when a selected row is tapped off;
     * selecting every row one by one does not set it, so isAllSelected reports this flag, not a
     * count.
     */
    private boolean allSelected = false;

    /**
     * 构造函数.
     *
     * @param context 上下文对象
     * @param handler 选中数量变化的通知对象
     * @param files   文件数据列表
     */
    public FileListAdapter(Context context, Handler handler, List<File> files) {
        this.context = context;
        this.files = files;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * 设置是否处于选择模式.
     *
     * @param enable true or false
     */
    public void setMultiSelectMode(boolean enable) {
        // Every mode change empties the selection, so entering or leaving multi-select always
        // starts with nothing checked; the full rebind shows or hides every check mark.
        multiSelectMode = enable;
        selectedFiles.clear();
        notifyDataSetChanged();
        // An offset of 0 tells the handler the count was reset rather than changed.
        notifySelectionChanged(0);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection without any notification.
     */
    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, viewGroup, false);
        final FileViewHolder holder = new FileViewHolder(view);
        // Created once per holder; the position comes from the tag, so it follows whichever row
        // the holder is bound to at the time of the tap.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (multiSelectMode) {
                    if (selectedFiles.contains(files.get(position))) {
                        // The icon is swapped directly on this holder instead of rebinding the
                        // row.
                        holder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
                        selectedFiles.remove(files.get(position));
                        allSelected = false;
                        notifySelectionChanged(-1);
                    } else {
                        holder.checkView.setImageResource(R.mipmap.img_checked_btn);
                        selectedFiles.add(files.get(position));
                        notifySelectionChanged(1);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FileListAdapter.this, v, position);
                    }
                }

            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In multi-select mode the long press is not consumed and no long-click callback
                // is made.
                if (multiSelectMode) return false;
                if (itemLongClickListener != null) {
                    // Returns true only when a listener exists, so the press counts as handled
                    // only then.
                    itemLongClickListener.onItemLongClick(FileListAdapter.this, v, (int) v.getTag());
                    return true;
                } else {
                    return false;
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, final int position) {
        // Read back by both click listeners to find which file the row shows.
        viewHolder.rootView.setTag(position);

        File file = files.get(position);
        //文件名
        viewHolder.titleView.setText(file.getName());

        //文件时间和大小
        Date modifyTime = new Date(file.lastModified());
        // Built as the formatted modification time, a " | " separator, then the size text produced
        // by FileUtil.
        String content = DateUtils.formatDate(modifyTime, DateUtils.DATE_TIME_PATTERN) + " | " + FileUtil.formatFileSize(file.length());
        viewHolder.contentView.setText(content);

        //文件类型图标
        int fileType = FileUtil.getFileIcon(context, file.getName());
        // A result of 0 means no icon is known for the name, so the default image is used.
        if (fileType == 0) {
            fileType = R.drawable.img_default;
        }
        viewHolder.avatarView.setImageResource(fileType);

        // The last row hides the normal divider and shows the separate last-line view instead.
        if (position == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.lastLineView.setVisibility(View.GONE);
        }

        // The check mark is set from selectedFiles on every bind, so a recycled holder never keeps
        // the mark of the row it showed before.
        if (multiSelectMode) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(file)) {
                viewHolder.checkView.setImageResource(R.mipmap.img_checked_btn);
            } else {
                viewHolder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setAllSelected(boolean select) {
        // Repeating the current value does nothing and sends no message.
        if (allSelected == select) {
            return;
        }
        allSelected = select;
        // Outside multi-select the selection is only cleared, with no rebind or notification.
        if (!multiSelectMode) {
            selectedFiles.clear();
            return;
        }
        // Nothing to do when every file is already selected, or, below, when none is.
        if (select && selectedFiles.size() == getItemCount()) {
            return;
        }
        if (!select && selectedFiles.size() == 0) {
            return;
        }
        // The reported offset is the difference in count: with 3 of 10 files selected, selecting
        // all gives 10 - 3 = 7, and deselecting all gives 0 - 3 = -3.
        int lastSize = selectedFiles.size();
        selectedFiles.clear();
        if (select) {
            selectedFiles.addAll(files);
        }
        notifyDataSetChanged();
        notifySelectionChanged(selectedFiles.size() - lastSize);
    }

    /**
     * Sends message what 0 with the signed change in arg1; any handler consuming it must treat
     * arg1 as a delta, not a total.
     */
    private void notifySelectionChanged(int offset) {
        if (handler != null) {
            Message resetMsg = handler.obtainMessage();
            resetMsg.what = 0;
            resetMsg.arg1 = offset;
            handler.sendMessage(resetMsg);
        }
    }

    /**
     * ViewHolder.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        /**
         * The two divider views are toggled per row so that only the last row shows lastLineView.
         */
        LinearLayout lineView;
        LinearLayout lastLineView;
        RelativeLayout rootView;
        ImageView avatarView;
        ImageView checkView;
        TextView titleView;
        TextView contentView;

        /**
         * 构造函数.
         *
         * @param itemView 视图对象
         */
        FileViewHolder(View itemView) {
            super(itemView);
            lineView = (LinearLayout) itemView.findViewById(R.id.ll_line);
            lastLineView = (LinearLayout) itemView.findViewById(R.id.ll_lastline);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
