/*
 * Holds the current file selection with a running byte total, plus a separate list of absolute
 * paths for the selected images (.jpg, .jpeg, .png, .bmp, .gif). select adds to the lists and the
 * total, deselect takes the file back out of both lists and lowers the total, and clear resets all
 * three.
 */
package com.quaralia.ui.component.filechoose.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 已选择的文件
 */

public class FileSelection {

    /**
     * A plain list, so selecting the same file twice stores it twice and adds its size twice;
     * callers are expected to check isSelected first.
     */
    private List<File> selectedFiles = new ArrayList<>();

    private ArrayList<String> selectedPaths = new ArrayList<>();

    private long totalSize;

    private List<String> mediaExtensions;

    public FileSelection() {
        selectedFiles.clear();
        totalSize = 0;
        mediaExtensions = Arrays.asList(".jpg", ".jpeg", ".png", ".bmp", ".gif");
    }

    // 储存选择的文件，获取选择文件和媒体路径
    public void select(File file) {
        selectedFiles.add(file);
        // The size is read when the file is selected, while deselect subtracts whatever length the
        // file has at that later time.
        totalSize += file.length();
        //设置储存的媒体路径
        String name = file.getName().toLowerCase();
        if (file.isFile() && !name.endsWith(".temp")) {//判断文件并排除temp文件
            String extension;
            int idx = name.lastIndexOf(".");
            if (idx > -1) {
                extension = name.substring(idx, name.length());
            } else {
                extension = "";
            }
            // Only image files reach selectedPaths, so its size can be smaller than selectedFiles.
            if (mediaExtensions.contains(extension)) {//.jpg, .jpeg, .png, .bmp, .gif
                selectedPaths.add(file.getAbsolutePath());
            }
        }
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isSelected(File file) {
        return selectedFiles.contains(file);
    }

    public void deselect(File file) {
        selectedFiles.remove(file);
        selectedPaths.remove(file.getAbsolutePath());
        // Skipped when the total is already 0 or less.
        if (totalSize > 0) {
            totalSize -= file.length();
        }
    }

    public void clear() {
        selectedFiles.clear();
        selectedPaths.clear();
        totalSize = 0;
    }
}
