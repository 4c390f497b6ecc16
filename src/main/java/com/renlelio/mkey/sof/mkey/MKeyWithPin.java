/*
 * Contract for the PIN-protected key object: on top of MKey it hands out asymmetric, certificate,
 * PKCS7 store, symmetric and single-call signature helpers, each tied to a certificate serial.
 * setContext has to come first, because the implementation builds every helper from services
 * attached there.
 */
package com.renlelio.mkey.sof.mkey;

import android.content.Context;

import app.crypto.api.ContextCipher;
import app.cert.model.CertStore;
import app.cert.signer.SignOperator;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public interface MKeyWithPin extends MKey {

    //获取签名密钥,加密解密实例
    ContextCipher getAsymmetricInstance(String mechanism, String keySpec,String userCertSn);

    //获取证书实例，证书源提取、证书校验实现实例
    CertOperWithPin getCertOperInstance(String mechanism, String templateID, String keySpec, int modulus, boolean isuserCert);

    //获取证书存储实例
    CertStore getPKCS7Instance(String mechanism, String algorithm,String userCertSn);

    //获取对称签名，加密解密实例（对称密钥体系）
    SignOperator getSymmetricInstance(String mechanism, String keySpec,String algorithm,String userCertSn);

    //获取单接口签名签名
    SignatureWithPin getSignatureInstance(String signValue, String keySpec,String algorithm,String userCertSn);

    /**
     * Returns the key object typed as this interface, so the call can be chained straight after
     * the factory.
     */
    MKeyWithPin setContext(Context paramContext);

    @Override
    void finalize();

}
