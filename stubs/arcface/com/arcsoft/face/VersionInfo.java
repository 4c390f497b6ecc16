/*
 * Stand-in for ArcSoft's VersionInfo (com.arcsoft.face; not served): the engine's version, filled by
 * FaceEngine.getVersion.
 */
package com.arcsoft.face;

public class VersionInfo {
    String version = "";

    @Override
    public String toString() {
        return version;
    }
}
