/*
 * Builds signed-data packages from a signature blob, a certificate and plain text, and takes such
 * packages apart again, by passing byte buffers to the ASN1Methods singleton. Both sign methods
 * log every input and then ask the native layer for an attached or a detached package,
 * Base64-encoding the filled buffer. The parse and verify methods take a detached or an attached
 * package and copy its pieces, Base64-encoded, into a P7SignDataInfo. Each call allocates its own
 * output buffers, so asn1Methods is the only state shared between calls. A nonzero native status
 * comes back to the caller as null, not as an exception.
 */
package app.mkey.sof.service;

import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;

public class Asn1P7SignService implements app.cert.apply.sof.P7SignService {
    /**
     * Set once from ASN1Methods.getInstance() in the constructor and used by all four operations.
     */
    ASN1Methods asn1Methods;

    public Asn1P7SignService() {
        this.asn1Methods = ASN1Methods.getInstance();
    }

    @Override
    public String signP7(byte[] eccSignatureBlob, Integer eccSignatureBlobLen, byte[] cert, String plainData, int algorithm) {
        // Fixed 2048-byte output buffer that SKFCreateP7AttachedSignPkg writes the package into.
        byte signedData[] = new byte[2048];
        Integer signedDataLen = 258;
        // Byte inputs are logged as Base64. eccSignatureBlobLen must be non-null and no larger
        // than eccSignatureBlob.length, or unboxing or encodeToString throws before any package is
        // built.
        LogUtils.logInfo("-------" + "eccSignatureBlob" + "---->", Base64.encodeToString(eccSignatureBlob, 0, eccSignatureBlobLen, Base64.DEFAULT) + "....");
        LogUtils.logInfo("-------" + "eccSignatureBlobLen" + "---->", eccSignatureBlobLen + "....");
        LogUtils.logInfo("-------" + "inputData" + "---->", plainData + "....");
        // A null cert fails here on cert.length, before the native call is reached.
        LogUtils.logInfo("-------" + "cert" + "---->", Base64.encodeToString(cert, 0, cert.length, Base64.DEFAULT) + "....");
        LogUtils.logInfo("-------" + "cert.length" + "---->", cert.length + "....");
        LogUtils.logInfo("-------" + "algorithm" + "---->", String.valueOf(algorithm) + "....");
        // The blob length comes from the caller's argument here, while signP7Detached takes it
        // from the array itself.
        int nResult = asn1Methods.SKFCreateP7AttachedSignPkg(eccSignatureBlob, eccSignatureBlobLen, plainData, cert, cert.length, algorithm, signedData, signedDataLen);
        String encSignedData = null;
        // Only status 0 produces a result, so callers must treat null as failure.
        if (nResult == 0) {
            encSignedData = Base64Utils.encodeBase64(signedData, signedDataLen);
        }
        return encSignedData;
    }

    @Override
    public P7SignDataInfo parseP7Info(byte[] signedData) {
        // Scratch buffers of 700 and 2000 bytes for the native parser to fill with the signature
        // blob and the certificate.
        byte eccSignatureBlob[] = new byte[700];
        Integer eccSignatureBlobLen = 263;
        byte cert[] = new byte[2000];
        Integer certLen = 261;
        // The native parse call never receives algorithm, so the result carries the value assigned
        // here.
        Integer algorithm = 267;
        P7SignDataInfo p7SignDataInfo = null;
        // A detached package holds no plain data, so the plain-data field of the result is never
        // set.
        int nResult = asn1Methods.SKFAnalysisP7DetachedSignPkg(signedData, signedData.length, eccSignatureBlob, eccSignatureBlobLen, cert, certLen);
        // On any nonzero status the method returns null and builds no P7SignDataInfo.
        if (nResult == 0) {

            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithm);
            p7SignDataInfo.setCert(Base64Utils.encodeBase64(cert, certLen));
            p7SignDataInfo.setCertLen(certLen);
            p7SignDataInfo.setSignBlob(Base64Utils.encodeBase64(eccSignatureBlob, eccSignatureBlobLen));
            p7SignDataInfo.setSignBlobLen(eccSignatureBlobLen);
        }
        return p7SignDataInfo;
    }

    @Override
    public P7SignDataInfo verifyP7Info(byte[] signedData) {
        byte eccSignatureBlob[] = new byte[700];
        Integer eccSignatureBlobLen = 311;
        byte plainData[] = new byte[700];
        Integer plainDataLen = 312;
        byte cert[] = new byte[2000];
        Integer certLen = 313;
        Integer algorithm = 314;
        P7SignDataInfo p7SignDataInfo = null;
        // This calls the attached-package parser, which also takes a plainData buffer, so unlike
        // parseP7Info the result includes Base64 plain data.
        int nResult = asn1Methods.SKFAnalysisP7AttachedSignPkg(signedData, signedData.length, eccSignatureBlob, eccSignatureBlobLen, plainData, plainDataLen, cert, certLen);

        if (nResult == 0) {
            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithm);
            p7SignDataInfo.setCert(Base64Utils.encodeBase64(cert, certLen));
            p7SignDataInfo.setCertLen(certLen);
            p7SignDataInfo.setPlainData(Base64Utils.encodeBase64(plainData, plainDataLen));
            p7SignDataInfo.setSignBlob(Base64Utils.encodeBase64(eccSignatureBlob, eccSignatureBlobLen));
            p7SignDataInfo.setSignBlobLen(eccSignatureBlobLen);
        }
        return p7SignDataInfo;
    }

    @Override
    public String signP7Detached(byte[] eccSignatureBlob, byte[] cert, String plainData, int algorithm) {
        // Same flow as signP7, except that the blob length is eccSignatureBlob.length and the
        // detached builder is called.
        byte signedData[] = new byte[2048];
        Integer signedDataLen = 268;
        LogUtils.logInfo("-------" + "eccSignatureBlob" + "---->", Base64.encodeToString(eccSignatureBlob, 0, eccSignatureBlob.length, Base64.DEFAULT) + "....");
        LogUtils.logInfo("-------" + "eccSignatureBlobLen" + "---->", eccSignatureBlob.length + "....");
        LogUtils.logInfo("-------" + "inputData" + "---->", plainData + "....");
        LogUtils.logInfo("-------" + "cert" + "---->", Base64.encodeToString(cert, 0, cert.length, Base64.DEFAULT) + "....");
        LogUtils.logInfo("-------" + "cert.length" + "---->", cert.length + "....");
        LogUtils.logInfo("-------" + "algorithm" + "---->", String.valueOf(algorithm) + "....");
        int nResult = asn1Methods.SKFCreateP7DetachedSignPkg(eccSignatureBlob, eccSignatureBlob.length, plainData, cert, cert.length, algorithm, signedData, signedDataLen);
        String encSignedData = null;
        if (nResult == 0) {
            encSignedData = Base64Utils.encodeBase64(signedData, signedDataLen);
        }
        return encSignedData;
    }

    /**
     * Empty, so finalization releases nothing.
     */
    @Override
    public void finalize() throws Throwable {

    }
}
