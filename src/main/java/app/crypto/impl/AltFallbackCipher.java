/*
 * Fallback cipher using BaseCipher's transform; initContext runs init and returns itself typed for
 * chaining.
 */
package app.crypto.impl;

import android.content.Context;
import app.crypto.api.FallbackCipher;

public class AltFallbackCipher extends BaseCipher implements FallbackCipher {

    public AltFallbackCipher initContext(final Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

}
