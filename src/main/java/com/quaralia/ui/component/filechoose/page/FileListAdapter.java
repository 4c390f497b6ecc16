/*
 * Binds a list of File objects to rows. Directories show their child count and an arrow; files
 * show an icon, a formatted size and a check mark read from the FileChooseManager singleton.
 * Tapping a file toggles it in the manager and reports the change to the check listener. Tapping a
 * directory is forwarded to the item click listener. The list is held by reference, so callers
 * that change it must notify the adapter.
 */
package com.quaralia.ui.component.filechoose.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;
import com.quaralia.ui.widget.recycler.ItemClickListener;

import java.io.File;
import java.util.List;

/**
 * 文件列表Adapter
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private Context context;
    private List<File> files;
    private ItemClickListener itemClickListener;

    public FileListAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int i) {
        // The one click listener attached in onCreateViewHolder reads this tag, so a recycled
        // holder always acts on the position it was last bound to.
        viewHolder.rootLayout.setTag(i);
        File file = files.get(i);
        viewHolder.titleView.setText(file.getName());

        int resId;
        if (file.isDirectory()) {
            resId = R.mipmap.img_folder;
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.dirSizeView.setVisibility(View.VISIBLE);
            // A null result from listFiles here, for example on a directory that cannot be read,
            // is shown as 0 items.
            File[] children = file.listFiles();
            // The child count is wrapped in a coloured font tag and followed by the "项" suffix, so
            // a folder with 3 entries shows a coloured "3" followed by that suffix.
            viewHolder.dirSizeView.setText(Html
                    .fromHtml("<font color='#3c80e6' size='30'>" + (children == null ? 0 : children.length) + "</font>" + "项"));
            // INVISIBLE rather than GONE keeps the check's space, so directory and file titles
            // stay aligned.
            viewHolder.checkView.setVisibility(View.INVISIBLE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            resId = FileUtil.getFileIconRes(context, file.getName());
            // A 0 from getFileIconRes means no icon was matched, and the default drawable is used
            // instead.
            if (resId == 0) {
                resId = R.drawable.img_default;
            }
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(FileUtil.formatFileSize(file.length()));
            viewHolder.dirSizeView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.checkView.setVisibility(View.VISIBLE);
            // The check state is read from the manager on every bind, so recycled rows never keep
            // another file's mark.
            if (FileChooseManager.getInstance().isFileSelected(file)) {
                viewHolder.checkView.setImageResource(R.mipmap.img_checked_btn);
            } else {
                viewHolder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
            }
        }

        viewHolder.iconView.setImageResource(resId);
        // Only the final row swaps its normal divider for lastLineView.
        if (i == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.lastLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frm_filechoose_app_adapter,
                parent, false);
        FileViewHolder viewHolder = new FileViewHolder(view);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position last bound to this holder, set in onBindViewHolder.
                int position = (int) v.getTag();
                Boolean isChecked = false;
                if (!files.get(position).isDirectory()) { //文件
                    if (FileChooseManager.getInstance().isFileSelected(files.get(position))) {
                        // The tapped row's image is changed at once, without waiting for a rebind.
                        viewHolder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
                        FileChooseManager.getInstance().removeFile(files.get(position));
                    } else {
                        viewHolder.checkView.setImageResource(R.mipmap.img_checked_btn);
                        // Any select mode other than 1 allows a single file. If A is selected and
                        // B is tapped, the manager is reset, B is added and the full refresh
                        // redraws A unchecked. In mode 1, earlier picks are kept.
                        if (FileChooseManager.getInstance().getSelectMode() != 1) {
                            FileChooseManager.getInstance().reset();
                            notifyDataSetChanged();//取消之前选择的
                        }
                        FileChooseManager.getInstance().addFile(files.get(position));
                        isChecked = true;
                    }
                    // Fires for both selecting and deselecting, with the row position and the new
                    // state.
                    if (checkListener != null) {
                        checkListener.onItemChecked(position, isChecked);
                    }
                } else { // 目录
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FileListAdapter.this, v, position);
                    }
                }

            }
        });
        return viewHolder;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lineView;
        LinearLayout lastLineView;
        RelativeLayout rootLayout;
        ImageView iconView;
        ImageView checkView;
        TextView titleView;
        TextView contentView;
        ImageView arrowView;
        TextView dirSizeView;

        FileViewHolder(View view) {
            super(view);
            lineView = (LinearLayout) view.findViewById(R.id.ll_line);
            lastLineView = (LinearLayout) view.findViewById(R.id.ll_lastline);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            iconView = (ImageView) view.findViewById(R.id.iv_head);
            checkView = (ImageView) view.findViewById(R.id.iv_check);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content); // 文件大小等
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            dirSizeView = (TextView) view.findViewById(R.id.tv_dir_size); // 目录有几项
        }
    }

    /**
     * Optional; when it is null, file taps still toggle the selection but report it to no one.
     */
    private OnItemCheckListener checkListener;

    public void setCheckListener(OnItemCheckListener listener) {
        checkListener = listener;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int idx, boolean isCheck);
    }
}
