/*
 * Copies selected config entries into public static fields once, in a static initializer that runs
 * when the class is first used, reading each key through the ConfigStore singleton. A key absent
 * from the bundle leaves its field null. All values, including the switches and the timeout, stay
 * raw Strings. The fields are not final, so any caller can overwrite them.
 */
package app.crypto.config;

public class ConfigConstants {

    public static String interfaceUrl;

    public static String pinRetryTimes;

    public static String viewSwitch;

    public static String netSwitch;

    public static String secureSwitch;

    public static String netOvertime;

    public static String sdkVersion;

    static {
        interfaceUrl = ConfigStore.getInstance().getValue("interface_url");

        netOvertime = ConfigStore.getInstance().getValue("net_overtime");

        // looked up but not kept
        ConfigStore.getInstance().getValue("pin_lock_length");

        pinRetryTimes = ConfigStore.getInstance().getValue("pin_retry_times");

        // looked up but not kept
        ConfigStore.getInstance().getValue("pin_cache_length");

        viewSwitch = ConfigStore.getInstance().getValue("view_switch");

        netSwitch = ConfigStore.getInstance().getValue("net_switch");

        secureSwitch = ConfigStore.getInstance().getValue("secure_switch");

        sdkVersion = ConfigStore.getInstance().getValue("sdk_version");
    }

}
