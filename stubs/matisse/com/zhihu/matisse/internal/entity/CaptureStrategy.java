/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served by the project's registry):
 * only the members the project calls.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
