/*
 * Context cipher over SecondaryBaseCipher. setContext and initContext both run init to bind the
 * seal service and return this. transform delegates to readAlias and process to readValue on that
 * engine.
 */
package app.crypto.impl;

import android.content.Context;
import app.crypto.api.ContextCipher;

public class SecondaryContextCipher extends SecondaryBaseCipher implements ContextCipher {

    public SecondaryContextCipher initContext(final Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public ContextCipher setContext(final Context context) {
        initContext(context);
        return this;
    }

    @Override
    public String process(String data, final String name) {
        return this.engine.readValue(data, name);
    }


}
