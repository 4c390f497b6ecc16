/*
 * Context cipher over BaseCipher. setContext and initContext both run init, which binds the seal
 * service, and both return this. transform reads through readAlias and process through readValue
 * on the same engine.
 */
package app.crypto.impl;

import android.content.Context;
import app.crypto.api.ContextCipher;

public class BaseContextCipher extends BaseCipher implements ContextCipher {

    public BaseContextCipher initContext(final Context context) {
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
