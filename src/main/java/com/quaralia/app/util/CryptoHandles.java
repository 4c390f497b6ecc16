package com.quaralia.app.util;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class CryptoHandles {
    /**
     * Static holders shared across the app; each stays null until some caller assigns it, and
     * nothing here clears them.
     */
    public static app.crypto.api.ContextCipher keyHelper;
    public static MKeyWithPin mKeyHelper;
    public static CertOperWithPin certOperator;
    public static SignatureWithPin signatureHelper;
}
