/*
 * Browses folders one level at a time through a FolderNavigator and redraws the list view after
 * each move. The view is told whether a back step is possible, which holds whenever the
 * navigator's history is non-empty.
 */
package com.quaralia.ui.component.filechoose.presenter;

import java.io.File;

import com.quaralia.ui.component.filechoose.listener.FileListView;
import com.quaralia.ui.component.filechoose.model.FolderNavigator;

/**
 * 文件夹结构的浏览控制器
 */
public class FileListPresenter {

    private FolderNavigator model;
    private FileListView view;

    public FileListPresenter(FileListView view) {
        this.view = view;
        model = new FolderNavigator();
    }


    /**
     * Tapping a plain file does nothing here; only directories are entered and redrawn.
     */
    public void openItem(int position) {
        File file = model.getFiles().get(position);
        if (file.isDirectory()) {
            String path = file.getAbsolutePath();
            model.enter(path);
            boolean canBack = model.getHistory().size() > 0;
            view.showFiles(model.getFiles(), canBack);
        }
    }

    public void refreshCount() {
        FileChooseManager.getInstance().updateView();
    }

    public void reload() {
        view.showFiles(model.getFiles(), model.getHistory().size() > 0);
    }

    /**
     * Back is always false at the root. A root with no entries shows the empty state instead of an
     * empty list.
     */
    public void resetToRoot() {
        model.loadRoot();
        if (model.getFiles().size() <= 0) {
            view.showEmpty();
        } else {
            view.showFiles(model.getFiles(), false);
        }
    }

    public void goBack() {
        model.goBack();
        view.showFiles(model.getFiles(), model.getHistory().size() > 0);
    }
}
