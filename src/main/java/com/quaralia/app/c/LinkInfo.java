/*
 * Describes a downloadable link: its URL, preview URL, file name, directory type and label, plus
 * download and preview flags.
 */
package com.quaralia.app.c;

public interface LinkInfo {

    String getDirType();

    String getFileName();

    String getPreviewUrl();

    String getUrl();

    boolean isRedownload();

    boolean isAutoStart();

    boolean isOpenAfterComplete();

    boolean isPreviewable();

    String getLabel();

}
