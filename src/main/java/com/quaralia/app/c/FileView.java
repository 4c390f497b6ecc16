/*
 * Startable file list display: it shows files and messages, tracks progress against a maximum,
 * removes items or clears the selection, and switches selectable and multiple modes.
 */
package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

import java.io.File;
import java.util.List;

/**
 * 文件管理接口
 */
public interface FileView extends Startable {
    void showFiles(List<File> fileList);

    void showMessage(String result);

    void setProgress(int i);

    void clearSelection();

    void removeAt(int position);

    void setMax(int i);

    void notifyChanged();

    void setSelectable(boolean value);

    void setMultiple(boolean value);
}
