/*
 * Describes an upload: title, allowed types, multiple and compression flags, and grouped files,
 * plus selecting, clearing and uploading a file list through a callback.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;

import java.io.File;
import java.util.List;

public interface FileUploadModel {
    String getTitle();

    String[] getTypes();

    boolean isMultiple();

    boolean isCompressed();

    List<List<File>> getFileGroups();

    void selectFiles();

    void clearFiles();

    void uploadFiles(List<File> list, ResponseCallback callback);
}
