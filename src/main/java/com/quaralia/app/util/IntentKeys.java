/*
 * Holds intent extra key names as mutable static strings, assigned in a static initialiser;
 * enabled stays false until something assigns it.
 */
package com.quaralia.app.util;

public class IntentKeys {
    public static String urlKey;
    public static String pageUrlKey;
    public static boolean enabled;
    public static String androidEnterKey;
    public static String urlTypeKey;
    static {
        androidEnterKey = "androidenter";
        pageUrlKey = "pageUrl";
        urlKey = "url";

        urlTypeKey = "urltype";
    }
}
