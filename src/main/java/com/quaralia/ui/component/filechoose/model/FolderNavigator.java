/*
 * Tracks a path history and one files list for browsing folders, starting from external storage.
 * enter and goBack clear and refill the same files list object, so holders of getFiles see each
 * move. goBack lists the parent entry, or the root when no parent is recorded, and then drops the
 * last entry.
 */
package com.quaralia.ui.component.filechoose.model;

import android.os.Environment;
import android.text.TextUtils;

import com.quaralia.core.util.file.FileListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件路径导航
 */

public class FolderNavigator {
    private List<File> files = new ArrayList<>();
    private ArrayList<String> history=new ArrayList<>();

    private String rootPath;

    public FolderNavigator() {
        rootPath = Environment.getExternalStorageDirectory().getPath();
    }

    public void enter(String path) {
        history.add(path);
        files.clear();
        files.addAll(listFiles(path));
    }

    public ArrayList<String> getHistory() {
        return history;
    }

    public List<File> getFiles() {
        return files;
    }

    /**
     * Adds the root listing without clearing files first.
     */
    public void loadRoot() {
        if (!TextUtils.isEmpty(rootPath)) {
            files.addAll(listFiles(rootPath));
        } else {
            files = new ArrayList<>();
        }
    }

    private List<File> listFiles(String path) {
        return FileListUtil.listFiles(path);
    }

    public void goBack() {
        // With history [A, B], the else branch lists A and leaves [A]; with [A] or [], the root is
        // listed and the history ends up empty.
        if (history.size() <= 1) {
            files.clear();
            files.addAll(listFiles(rootPath));
        } else {

            files.clear();
            files.addAll(listFiles(history.get(history.size() - 2)));
        }

        if (history.size() > 0) {
            history.remove(history.size() - 1);
        }
    }
}
