/*
 * Fallback cipher over SecondaryBaseCipher; initContext binds the engine through init and returns
 * this for chaining.
 */
package app.crypto.impl;

import android.content.Context;
import app.crypto.api.FallbackCipher;

public class QuaternaryFallbackCipher extends SecondaryBaseCipher implements FallbackCipher {

    public QuaternaryFallbackCipher initContext(final Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }


}
