package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.adapter.FileListAdapter;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.recycler.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的文件搜索：按文件名查找目录下的文件；选择模式下点击返回 resultData（文件路径）
 */
public class FileManageSearchActivity extends CommonSearchActivity implements ItemClickListener {
    private List<File> files = new ArrayList<>();

    /**
     * Each path is searched recursively. ascending sorts by last modified, oldest first; by
     * default the newest come first.
     */
    public static void go(Activity activity, boolean isSelect, String[] paths, boolean ascending, boolean selectable, int requestCode) {
        Intent intent = createIntent("myfile", false);
        intent.setClass(activity, FileManageSearchActivity.class);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("paths", paths);
        intent.putExtra("ascending", ascending);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        super.initView();
        resultList.setLayoutManager(new LinearLayoutManager(this));
        FileListAdapter adapter = new FileListAdapter(this, null, files);
        adapter.setOnItemClickListener(this);
        resultList.setAdapter(adapter);
    }

    @Override
    public void onNbSearch(String content) {
        super.onNbSearch(content);
        // Each search rebuilds the list in place; the adapter holds this same list, so
        // notifyDataSetChanged is enough.
        files.clear();
        String[] paths = getIntent().getStringArrayExtra("paths");
        if (paths != null) {
            for (String path : paths) {
                // Matching is a case-insensitive substring test on the file name, so an empty
                // query matches every file.
                find(new File(path), content.toLowerCase());
            }
        }
        final boolean ascending = getIntent().getBooleanExtra("ascending", false);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                int result = Long.compare(o1.lastModified(), o2.lastModified());
                // Reversing the order puts the newest first when ascending is false, which is the
                // default.
                return ascending ? result : -result;
            }
        });
        resultList.getAdapter().notifyDataSetChanged();
    }

    private void find(File dir, String keyword) {
        File[] children = dir.listFiles();
        // Null for a non-directory or unreadable path; such entries are skipped.
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Directories are only descended into and never listed as results.
            if (file.isDirectory()) {
                find(file, keyword);
            } else if (file.getName().toLowerCase().contains(keyword)) {
                files.add(file);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // position indexes files, the same list the adapter shows.
        File file = files.get(position);
        // In select mode the absolute path is returned as the result instead of opening the file.
        if (getIntent().getBooleanExtra("isSelect", false)) {
            IntentUtils.setResultData(this, file.getAbsolutePath());
            finish();
        } else {
            FileUtil.openFile(this, file);
        }
    }
}
