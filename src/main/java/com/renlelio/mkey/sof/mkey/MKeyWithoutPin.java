/*
 * PIN-less counterpart of MKeyWithPin with the same five helper methods, returning FallbackCipher,
 * CertOperWithoutPin, CertPolicy, CertSigner and SignatureWithoutPin instead. Its two
 * implementations differ only in which device factory method each helper comes from.
 */
package com.renlelio.mkey.sof.mkey;

import android.content.Context;

import app.crypto.api.FallbackCipher;
import app.cert.model.CertPolicy;
import app.cert.signer.CertSigner;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

public interface MKeyWithoutPin extends MKey {

    //获取签名密钥，加密解密实例
    FallbackCipher getAsymmetricInstance(String mechanism, String keySpec,String userCertSn);
    //获取证书管理实例
    CertOperWithoutPin getCertOperInstance(String mechanism, String templateID, String keySpec, int modulus, boolean isuserCert);
    //获取证书存储实例
    CertPolicy getPKCS7Instance(String mechanism, String algorithm,String userCertSn);
    //获取对称签名，加密解密实例
    CertSigner getSymmetricInstance(String mechanism, String keySpec,String algorithm,String userCertSn);

    /**
     * Here the first argument is a mechanism, where the PIN variant takes a signature value in
     * that position.
     */
    SignatureWithoutPin getSignatureInstance(String mechanism, String keySpec,String algorithm,String userCertSn);  //生成签名实例

    MKeyWithoutPin setContext(Context paramContext); //用SDK办理业务需先上下文初始化

    @Override
    void finalize();

}
