/*
 * Binds its engine the same way as BaseCipher but in a separate class tree. init stores the seal
 * service from DefaultServiceProvider, and transform calls readAlias on it. The context argument
 * is ignored.
 */
package app.crypto.impl;

import android.content.Context;
import app.cert.api.SessionStore;
import app.crypto.api.StringCipher;
import app.service.impl.DefaultServiceProvider;

public class SecondaryBaseCipher implements StringCipher {
    protected SessionStore engine;

    public SecondaryBaseCipher init(final Context context) {
        this.engine = DefaultServiceProvider.getInstance().getSealService();
        return this;
    }

    @Override
    public String transform(String text, final String name) {
        // Throws NullPointerException when init has not run, since engine starts null.
        return this.engine.readAlias(text, name);
    }

    @Override
    public void finalize() {
    }


}
