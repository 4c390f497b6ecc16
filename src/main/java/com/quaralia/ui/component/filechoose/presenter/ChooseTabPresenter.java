/*
 * Keeps track of which file-type tab is selected, using a FileScanner built from the page's
 * activity. load refreshes the scanner and shows its groups with the current tab. Switching tabs
 * reports the new group's size to the view, and refreshCount passes the work to the shared
 * FileChooseManager.
 */
package com.quaralia.ui.component.filechoose.presenter;

import com.quaralia.ui.baseactivity.control.PageControl;

import java.util.List;

import com.quaralia.ui.component.filechoose.listener.FileGroupView;
import com.quaralia.ui.component.filechoose.model.FileScanner;

/**
 * 文件类型选择tab控制器
 */
public class ChooseTabPresenter {

    private FileScanner model;
    private int selectedTab = 0;
    private FileGroupView view;

    public int getSelectedTab() {
        return selectedTab;
    }

    public void refreshCount() {
        FileChooseManager.getInstance().updateView();
    }

    public ChooseTabPresenter(PageControl controller, FileGroupView view) {
        this.view = view;
        this.model = new FileScanner(controller.getActivity());
    }

    public void load() {
        model.refresh();
        view.showGroups(model.getGroups(), selectedTab);
    }

    /**
     * Only a real change notifies the view, and the old tab is passed before selectedTab is
     * overwritten. The group at index newTab is cast to a raw List only to read its size.
     */
    public void setSelectedTab(int newTab) {
        if (selectedTab != newTab) {
            view.onFileCountChanged(selectedTab, newTab, ((List) model.getGroups().get(newTab)).size());
            selectedTab = newTab;
        }
    }
}
