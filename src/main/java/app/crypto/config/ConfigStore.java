/*
 * Loads the "config" resource bundle under the English locale into a static key-value table when
 * the lazily created singleton is built, then answers lookups from that table.
 */
package app.crypto.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ConfigStore {

    private static Hashtable<String, String> values;

    private static ConfigStore instance;

    private ConfigStore() {
        loadConfig();
    }

    /**
     * Synchronized so that concurrent first callers create and load only one instance.
     */
    public static synchronized ConfigStore getInstance() {
        if(instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    private void loadConfig() {
        ResourceBundle builder = ResourceBundle.getBundle("config", Locale.ENGLISH);
        values = new Hashtable<>();
        try {
            Enumeration<String> enumeration = builder.getKeys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                values.put(key, builder.getString(key));
            }
        } catch (Exception e) {
            // A failure while copying keys is printed and leaves the entries copied so far.
            e.printStackTrace();
        }
    }

    public String getValue(String key) {
        if (values == null)
            loadConfig();
        // Returns null for an absent key; a null key throws, because Hashtable rejects nulls.
        return values.get(key);
    }

}
