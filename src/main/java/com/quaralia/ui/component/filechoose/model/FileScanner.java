/*
 * Collects every file under one or more root directories and sorts each into exactly one category
 * list as well as an all-files list. The constructor reads the starting path from the intent and
 * the sort order and extension lists from resources. refresh clears and refills the lists and then
 * sorts each by modification time. getGroups hands out a groups list whose order is all,
 * documents, media, archives, other. refresh reuses the same list objects, so callers see later
 * refreshes through references they already hold.
 */
package com.quaralia.ui.component.filechoose.model;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileScanner {
    private List<List<File>> groups = new ArrayList<>();
    private List<File> allFiles = new ArrayList<>();
    private List<File> documentFiles = new ArrayList<>();
    private List<File> mediaFiles = new ArrayList<>();
    private List<File> archiveFiles = new ArrayList<>();
    private List<File> otherFiles = new ArrayList<>();

    /**
     * Set from the file_sort resource: "0" means ascending, so older files come first.
     */
    private boolean sortAscending = true;

    private Context context;

    /**
     * Assigned only by resolveRoots, in the plugin branch only inside the callback; scanRoots
     * treats a null value as nothing to scan.
     */
    private String[] rootPaths;

    private List<String> documentExts;
    private List<String> mediaExts;
    private List<String> archiveExts;

    public FileScanner(Activity activity) {
        context = activity;

        boolean isSelect = activity.getIntent().getBooleanExtra("isSelect", false);
        String title = activity.getIntent().getStringExtra("title");
        String path = activity.getIntent().getStringExtra("path");
        // 升降序
        sortAscending = TextUtils.equals("0", activity.getResources().getString(R.string.file_sort));

        resolveRoots(path);

        // The entries are matched with an exact contains against what scanDirectory extracts: the
        // lowercased text from the last dot onward, dot included.
        documentExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_word));// 文档
        mediaExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_media));// 媒体
        archiveExts = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_zip));// 压缩包

    }

    // 刷新表格
    public void refresh() {
        // reset
        groups.clear();
        allFiles.clear(); // 全部文件
        documentFiles.clear(); // word等*
        mediaFiles.clear();
        archiveFiles.clear();
        otherFiles.clear(); // 其他

        // do scan
        scanRoots(rootPaths);

        // The order of these adds fixes the group indexes: 0 is all files, 1 documents, 2 media, 3
        // archives and 4 other.
        groups.add(allFiles);
        groups.add(documentFiles);
        groups.add(mediaFiles);
        groups.add(archiveFiles);
        groups.add(otherFiles);

        // post-sort
        for (List<File> item : groups) {
            // The long difference is reduced to its sign instead of being cast to int, so gaps too
            // large for an int still compare correctly. For example, with ascending order, 5000
            // and 2000 give M = 3000, so the result is 1 and the older file sorts first.
            Collections.sort(item, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    int result;
                    long M;
                    if (sortAscending) { // 正序 getLastModified上次修改文件的时间
                        M = o1.lastModified() - o2.lastModified();
                    } else {
                        M = o2.lastModified() - o1.lastModified();
                    }

                    if (M == 0)
                        result = 0;
                    else if (M > 0)
                        result = 1;
                    else
                        result = -1;

                    return result;
                }
            });
        }
    }

    public List<List<File>> getGroups() {
        return groups;
    }

    /**
     * A non-empty incoming path is the only root. Otherwise the storage root is used, and with the
     * "ccim" feature on, the plugin may add more roots after it.
     */
    private void resolveRoots(String incomingPath) { // 目录
        if (!TextUtils.isEmpty(incomingPath)) {
            rootPaths = new String[]{incomingPath};
        } else {
            final String defaultRoot = PathUtil.getRootPath();
            if (AppSession.getInstance().isFeatureEnabled("ccim")) {
                Map<String, String> header = new HashMap<>();
                header.put("method", "getFileRootPath");
                PluginRouter.getInstance().callByName(context,
                        "ccim.provider.localOperation", header,
                        new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                if (data != null && data.get("infolist") instanceof JsonArray) {
                                    JsonArray infolist = data.get("infolist").getAsJsonArray();
                                    // Slot 0 keeps the default root, so an infolist of two strings
                                    // a and b yields [defaultRoot, a, b].
                                    rootPaths = new String[infolist.size() + 1];
                                    rootPaths[0] = defaultRoot;
                                    for (int i = 0; i < infolist.size(); i++) {
                                        rootPaths[i + 1] = infolist.get(i).getAsString();
                                    }
                                } else {
                                    // A null response or a missing or non-array "infolist" falls
                                    // back to the default root alone, the same as onFailure.
                                    rootPaths = new String[]{defaultRoot};
                                }
                            }

                            @Override
                            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                                rootPaths = new String[]{defaultRoot};
                            }
                        });
            } else {
                rootPaths = new String[]{defaultRoot};
            }
        }
    }

    private void scanRoots(String[] roots) {
        if (roots == null) {
            return;
        }
        for (String root : roots) {
            scanDirectory(root);
        }
    }

    /**
     * Walks the tree depth first, calling itself for each subdirectory, and adds each regular file
     * to allFiles and to exactly one category list. Paths that do not exist are ignored.
     */
    private void scanDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            // listFiles gives null for an unreadable directory, which is skipped here.
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File file : children) {
                // Lowercasing first makes extension matching case-insensitive, so "Report.PDF"
                // yields ".pdf".
                String name = file.getName().toLowerCase();
                // Files whose names end in ".temp" are left out of every list.
                if (file.isFile() && !name.endsWith(".temp")) {
                    String extension;
                    int idx = name.lastIndexOf(".");
                    if (idx > -1) {
                        extension = name.substring(idx, name.length());
                    } else {
                        extension = "";
                    }
                    //分类放进列表  类比三种类型
                    if (documentExts.contains(extension)) {
                        documentFiles.add(file);//文档
                    } else if (mediaExts.contains(extension)) {
                        mediaFiles.add(file);//媒体
                    } else if (archiveExts.contains(extension)) {
                        archiveFiles.add(file);// 压缩包
                    } else {
                        otherFiles.add(file);
                    }
                    //放进全部文件
                    allFiles.add(file);
                } else if (file.isDirectory() && !file.getAbsolutePath().contains(".thumnail")) {
                    scanDirectory(file.getAbsolutePath());
                }
            }
        }
    }
}
