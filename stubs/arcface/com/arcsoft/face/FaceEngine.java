/*
 * Stand-in for ArcSoft's face engine (com.arcsoft.face; not served: a native library under the vendor's licence).
 * A plain stand-in that lets the face check run: it recognises no faces. detectFaces reports the box around a
 * frame's picture content as one face, and none for a blank frame (one brightness throughout); process accepts
 * the faces found when the engine was started with the functions asked for. Only NV21 frames (2050) are read.
 * active() is the vendor's licence activation, a licence check: this stand-in always refuses it (no key exists).
 */
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public class FaceEngine {
    private static final int OK = 0;
    private static final int ERROR_INPUT = 1;
    private static final int ERROR_NOT_INITIALISED = 2;
    private static final int ERROR_LICENCE_REFUSED = 3;
    private static final int NV21 = 2050;
    /** Brightness difference from the background that counts as picture content. */
    private static final int CONTENT_DIFFERENCE = 24;

    private boolean initialised;
    private int functions;

    public int active(Context context, String appId, String sdkKey) {
        return ERROR_LICENCE_REFUSED;
    }

    /**
     * detectMode, orientation and scale are ignored here, unlike ArcSoft's engine, which uses them
     * for how and where faces are looked for.
     */
    public int init(Context context, long detectMode, int orientation, int scale, int maxFaceNum, int functions) {
        if (maxFaceNum < 1) {
            return ERROR_INPUT;
        }
        this.functions = functions;
        initialised = true;
        return OK;
    }

    public int getVersion(VersionInfo versionInfo) {
        versionInfo.version = "stand-in";
        return OK;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faces) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if (format != NV21 || data == null || data.length < width * height * 3 / 2 || faces == null) {
            return ERROR_INPUT;
        }
        faces.clear();
        // the background is the most frequent brightness of the Y plane
        int[] histogram = new int[256];
        for (int i = 0; i < width * height; i++) {
            histogram[data[i] & 0xff]++;
        }
        int background = 0;
        for (int v = 1; v < 256; v++) {
            if (histogram[v] > histogram[background]) {
                background = v;
            }
        }
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((data[y * width + x] & 0xff) - background) > CONTENT_DIFFERENCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right >= 0) {
            faces.add(new FaceInfo(new Rect(left, top, right + 1, bottom + 1)));
        }
        return OK;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faces, int functions) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if ((functions & ~this.functions) != 0 || faces == null || faces.isEmpty()) {
            return ERROR_INPUT;
        }
        return OK;
    }

    public int unInit() {
        initialised = false;
        return OK;
    }
}
