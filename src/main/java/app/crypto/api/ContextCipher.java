/*
 * Adds chainable context setup and a second two-string operation to StringCipher.
 */
package app.crypto.api;

import android.content.Context;

public interface ContextCipher extends StringCipher {

    ContextCipher setContext(final Context context);

    String process(String data, String token);

}
