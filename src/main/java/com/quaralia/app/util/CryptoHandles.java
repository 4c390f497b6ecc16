package com.quaralia.app.util;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class CryptoHandles {
    /**
     * Static holders shared across the app: the one SDK entry (a new MKey instance resets the
     * SDK's initialised state, so there is one) and the operators CertBridge gets from it, null
     * until assigned; nothing here clears them.
     */
    public static app.crypto.api.ContextCipher keyHelper;
    public static MKeyWithPin mKeyHelper = MKeyFactory.getMKeyWithPinInstance();
    public static CertOperWithPin certOperator;
    public static SignatureWithPin signatureHelper;
}
