/*
 * PIN-less key object whose helper getters each call one device factory method and return the new
 * helper. It uses newKeyOperatorAlt and newSignatureWithoutPinAlt together with the plain forms
 * newCertOperWithoutPin, newCertOperPolicy and newCertSigner. MKeyWithoutPinCacheImpl takes the
 * opposite form for each of these five calls, and that choice is the only difference between the
 * two classes.
 */
package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;

import app.crypto.api.FallbackCipher;
import app.cert.model.CertPolicy;
import app.cert.signer.CertSigner;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

public class MKeyWithoutPinNoCacheImpl
        extends MKeyBase
        implements MKeyWithoutPin
{
    public MKeyWithoutPinNoCacheImpl() {}

    /**
     * Routes through attachContext so that the inherited entry point returns this class.
     */
    @Override
    public MKeyBase initContext(Context paramContext)
    {
        return attachContext(paramContext);
    }

    /**
     * Has to call super.initContext; calling initContext would reach the override above and
     * recurse without end.
     */
    public MKeyWithoutPinNoCacheImpl attachContext(Context paramContext)
    {
        super.initContext(paramContext);return this;
    }

    /**
     * device is null until a context is attached, so calling this first throws
     * NullPointerException.
     */
    @Override
    public FallbackCipher getAsymmetricInstance(String mechanism, String keySpec, String userCertSn)
    {
        return this.device.newKeyOperatorAlt(mechanism, keySpec, userCertSn);
    }

    @Override
    public CertOperWithoutPin getCertOperInstance(String mechanism, String templateID, String keySpec, int modulus, boolean isuserCert)
    {
        return this.device.newCertOperWithoutPin(mechanism, templateID, keySpec, modulus, isuserCert);
    }

    @Override
    public CertPolicy getPKCS7Instance(String mechanism, String algorithm, String userCertSn)
    {
        return this.device.newCertOperPolicy(mechanism, algorithm, userCertSn);
    }

    @Override
    public CertSigner getSymmetricInstance(String mechanism, String keySpec, String algorithm, String userCertSn)
    {
        return this.device.newCertSigner(mechanism, keySpec, algorithm, userCertSn);
    }

    @Override
    public SignatureWithoutPin getSignatureInstance(String mechanism, String keySpec, String algorithm, String userCertSn)
    {
        return this.device.newSignatureWithoutPinAlt(mechanism, keySpec, algorithm, userCertSn);
    }

    @Override
    public  void  finalize()
    {
        super.finalize();
    }

    /**
     * Same setup as initContext, typed as MKeyWithoutPin so it can be chained after the factory.
     */
    @Override
    public  MKeyWithoutPin setContext(Context paramContext)
    {
        return attachContext(paramContext);
    }
}
