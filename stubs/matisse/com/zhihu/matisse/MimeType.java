/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse, not served by the project's registry):
 * only the members the project calls.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    MPEG("video/mpeg"), MP4("video/mp4"), THREEGPP("video/3gpp"), WEBM("video/webm");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, THREEGPP, WEBM);
    }
}
