/*
 * Keeps a process-wide status code and application name in mutable static fields.
 */
package app.crypto.config;

public class GlobalState {
    public static int status;
    public static String appName;
    public static void setStatus(int st){
        status = st;
    }

    public static void setAppName(String appName){
        GlobalState.appName = appName;
    }
}
