/*
 * PIN-based key object in which each helper getter is a one-line call to a device factory method,
 * so every call returns a new helper built from the caller's arguments. Context setup comes from
 * MKeyBase. initContext, attachContext and setContext all lead to the same base setup and return
 * this object, differing only in the declared return type.
 */
package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;

import app.crypto.api.ContextCipher;
import app.cert.model.CertStore;
import app.cert.signer.SignOperator;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class MKeyWithPinImpl
        extends MKeyBase
        implements MKeyWithPin
{
    public MKeyWithPinImpl() {}

    /**
     * Overridden so that the inherited entry point also returns this subclass; it routes through
     * attachContext.
     */
    @Override
    public MKeyBase initContext(Context paramContext)
    {
        return attachContext(paramContext);
    }

    /**
     * Calls super.initContext explicitly; calling initContext here would dispatch back to the
     * override above and recurse until the stack overflows.
     */
    public MKeyWithPinImpl attachContext(Context paramContext)
    {
        super.initContext(paramContext);return this;
    }

    @Override
    public ContextCipher getAsymmetricInstance(String mechanism, String keySpec, String userCertSn)
    {
        return this.device.newCertOperator(mechanism, keySpec, userCertSn);
    }

    @Override
    public CertOperWithPin getCertOperInstance(String mechanism, String templateID, String keySpec, int modulus, boolean isuserCert)
    {
        return this.device.newCertOperWithPin(mechanism, templateID, keySpec, modulus, isuserCert);
    }
    @Override
    public CertStore getPKCS7Instance(String mechanism, String algorithm, String userCertSn)
    {
        return this.device.newCertStore(mechanism, algorithm, userCertSn);
    }

    @Override
    public SignOperator getSymmetricInstance(String mechanism, String keySpec, String algorithm, String userCertSn)
    {
        return this.device.newSignOperator(mechanism, keySpec, algorithm, userCertSn);
    }

    /**
     * The first argument goes to newSignatureWithPin as signValue, not as a mechanism.
     */
    @Override
    public SignatureWithPin getSignatureInstance(String signValue, String keySpec, String algorithm, String userCertSn)
    {
        return this.device.newSignatureWithPin(signValue, keySpec, algorithm, userCertSn);
    }

    /**
     * Only defers to MKeyBase.finalize, whose body is empty.
     */
    @Override
    public  void  finalize()
    {
        super.finalize();
    }

    @Override
    public  MKeyWithPin setContext(Context paramContext)
    {
        return attachContext(paramContext);
    }
}
