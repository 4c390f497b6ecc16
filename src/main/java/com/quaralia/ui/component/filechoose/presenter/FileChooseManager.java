/*
 * Holds the file selection behind a lazily created singleton. Screens add and remove files, and
 * updateView pushes the file count, formatted total size and whether anything is chosen to the
 * check view. finishWithResult turns the selection into an activity result whose shape depends on
 * the select mode and returnPath. setView must run before any other call that touches the
 * selection, because it creates the selection model and the Gson instance.
 */
package com.quaralia.ui.component.filechoose.presenter;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.ui.component.filechoose.listener.FileCheckView;
import com.quaralia.ui.component.filechoose.model.FileSelection;

/**
 * 选择文件统一管理器
 */
public class FileChooseManager {

    private FileSelection model;
    private FileCheckView view;

    private Gson gson;

    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built manager.
     * finishWithResult sets it back to null, so the next chooser starts fresh.
     */
    private volatile static FileChooseManager instance;

    private int selectMode = 0;

    private boolean returnPath = false;

    public static FileChooseManager getInstance() {
        if (instance == null) {
            synchronized (FileChooseManager.class) {
                if (instance == null) {
                    instance = new FileChooseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new selection model on every call, so calling it again drops any files chosen so
     * far.
     */
    public void setView(FileCheckView view) {
        this.view = view;
        model = new FileSelection();
        gson = new Gson();
    }


    public ArrayList<String> getSelectedPaths() {
        return model.getSelectedPaths();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public List<File> getCurrentFiles() {
        return model.getSelectedFiles();
    }

    public void updateView() {
        if (view != null) {
            List<File> files = model.getSelectedFiles();
            int fileNum = files.size();
            long totalFileSize = model.getTotalSize();
            String size = FileUtil.formatSize(totalFileSize);
            ArrayList<String> filePaths = model.getSelectedPaths();
            // The last argument is true as soon as one path is selected.
            view.onFileChecked(fileNum, size, filePaths.size() > 0);
        }
    }

    public boolean isFileSelected(File file) {
        return model.isSelected(file);
    }

    public void removeFile(File file) {
        model.deselect(file);
    }

    /**
     * Mode 1 is kept as is; for example, 2 or -1 is stored as 0.
     */
    public void setSelectMode(int selectMode) {
        // 1 为多选，其余均按单选（0）处理
        this.selectMode = selectMode == 1 ? selectMode : 0;
    }

    public void setReturnPath(boolean returnPath) {
        this.returnPath = returnPath;
    }

    public void addFile(File f) {
        model.select(f);
    }

    public void reset() {
        model.clear();
    }

    /**
     * There are four result shapes. returnPath with multi-select gives a list of absolute paths,
     * and returnPath alone gives one path string. Otherwise multi-select gives a list of path/size
     * maps and single mode gives one map, with size as the file's byte length in text. Single mode
     * reads index 0, so at least one file must be selected.
     */
    public void finishWithResult(Activity ctx) {
        Object data;
        if (returnPath) {
            if (selectMode == 1) {
                ArrayList<String> filePaths = new ArrayList<>();
                data = filePaths;
                List<File> files = model.getSelectedFiles();
                for (File file : files) {
                    filePaths.add(file.getAbsolutePath());
                }
            } else {
                File f = model.getSelectedFiles().get(0);
                data = f.getAbsolutePath();
            }
        } else {
            if (selectMode == 1) {
                List<Map<String, String>> resultList = new ArrayList<>();
                data = resultList;
                for (File f : model.getSelectedFiles()) {
                    Map<String, String> map = new HashMap<>(2);
                    map.put("path", f.getAbsolutePath());
                    map.put("size", String.valueOf(f.length()));
                    resultList.add(map);
                }
            } else {
                File f = model.getSelectedFiles().get(0);

                Map<String, String> map = new HashMap<>(2);
                map.put("path", f.getAbsolutePath());
                map.put("size", String.valueOf(f.length()));
                data = map;
            }
        }
        // Cleared before the result is sent, so a later getInstance builds a new manager with mode
        // 0 and returnPath false. gson is still read from this object.
        instance = null;
        // A bare path string is sent as it is; lists and maps are serialized to JSON first.
        IntentUtils.setResultData(ctx, data instanceof String ? data.toString() : gson.toJson(data));
        ctx.finish();
    }

}
