/*
 * Delegates transform to the seal service from DefaultServiceProvider, a SessionStore held in
 * engine. init must run first, because engine stays null until then. The context argument is not
 * used.
 */
package app.crypto.impl;

import android.content.Context;
import app.cert.api.SessionStore;
import app.crypto.api.StringCipher;
import app.service.impl.DefaultServiceProvider;

public class BaseCipher implements StringCipher {
    protected SessionStore engine;

    public BaseCipher init(final Context context) {
        this.engine = DefaultServiceProvider.getInstance().getSealService();
        return this;
    }

    @Override
    public String transform(String text, final String name) {
        // Throws NullPointerException if init has not yet set engine.
        return this.engine.readAlias(text, name);
    }

    @Override
    public void finalize() {
    }

}
