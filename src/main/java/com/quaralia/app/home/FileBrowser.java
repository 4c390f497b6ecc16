package com.quaralia.app.home;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.c.FileUploadModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.PathUtil;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的文件：扫描下载目录（或 Intent 的 path），按文档、媒体、压缩包、其他分为四组
 */
public class FileBrowser implements FileUploadModel {
    private Activity activity;
    private List<List<File>> groups = new ArrayList<>();
    private String title;
    private String[] roots;
    private boolean isSelect;
    private boolean ascending = false;
    private List<String> wordExts;
    private List<String> mediaExts;
    private List<String> zipExts;

    public FileBrowser(Activity activity) {
        this.activity = activity;
        isSelect = activity.getIntent().getBooleanExtra("isSelect", false);
        title = activity.getIntent().getStringExtra("title");
        String path = activity.getIntent().getStringExtra("path");
        // Only one root is scanned; an empty or missing path extra falls back to the download
        // directory.
        roots = new String[]{TextUtils.isEmpty(path) ? PathUtil.getDirPath(null) : path};
        wordExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_word));
        mediaExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_media));
        zipExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_zip));
        // Four groups in fixed order: 0 documents, 1 media, 2 archives, 3 everything else.
        for (int i = 0; i < 4; i++) {
            groups.add(new ArrayList<File>());
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * 扫描的目录
     */
    @Override
    public String[] getTypes() {
        return roots;
    }

    /**
     * 是否正序（按修改时间）
     */
    @Override
    public boolean isMultiple() {
        return ascending;
    }

    /**
     * 是否为选择文件模式
     */
    @Override
    public boolean isCompressed() {
        return isSelect;
    }

    @Override
    public List<List<File>> getFileGroups() {
        return groups;
    }

    /**
     * 重新扫描
     */
    @Override
    public void selectFiles() {
        // Lists are cleared in place, so lists already taken from getFileGroups stay current.
        for (List<File> list : groups) {
            list.clear();
        }
        for (String root : roots) {
            scan(new File(root));
        }
        sort();
    }

    /**
     * 切换正序、倒序
     */
    @Override
    public void clearFiles() {
        ascending = !ascending;
        sort();
    }

    /**
     * 删除所选文件
     */
    @Override
    public void uploadFiles(List<File> list, ResponseCallback callback) {
        for (File file : list) {
            // A failed delete of a file that no longer exists counts as success; on the first real
            // failure, the remaining files are not attempted.
            if (!file.delete() && file.exists()) {
                // Rescans before reporting, so the groups reflect files already deleted before the
                // failure.
                selectFiles();
                callback.onFailure(-1, activity.getString(R.string.myfile_delete_fail), null);
                return;
            }
        }
        selectFiles();
        callback.onResponse(null);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so matching ignores case; the extension arrays must hold lower-case
            // entries that start with a dot.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Recurses into every subdirectory with no depth limit.
                scan(file);
            } else if (!name.endsWith(".temp")) {
                int idx = name.lastIndexOf(".");
                // Includes the dot, e.g. "report.pdf" gives ".pdf"; a name without a dot gives ""
                // and goes to group 3.
                String ext = idx > -1 ? name.substring(idx) : "";
                if (wordExts.contains(ext)) {
                    groups.get(0).add(file);
                } else if (mediaExts.contains(ext)) {
                    groups.get(1).add(file);
                } else if (zipExts.contains(ext)) {
                    groups.get(2).add(file);
                } else {
                    groups.get(3).add(file);
                }
            }
        }
    }

    private void sort() {
        for (List<File> list : groups) {
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Long.compare avoids overflow from subtracting timestamps; newest first by
                    // default, since ascending starts false.
                    int result = Long.compare(o1.lastModified(), o2.lastModified());
                    return ascending ? result : -result;
                }
            });
        }
    }
}
