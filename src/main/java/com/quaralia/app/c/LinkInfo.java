package com.quaralia.app.c;

/**
 * Read-only description of a link and its flags.
 */
public interface LinkInfo {

    String getName();

    String getIcon();

    String getDescription();

    String getUrl();

    boolean isShared();

    boolean isLocked();

    boolean isRequired();

    boolean isPublic();

    String getLabel();

}
