/*
 * Declares a factory that first sets up a key environment and then creates operation objects. The
 * lifecycle calls come first: init takes an Android Context, isReady and getVersion report state,
 * initialize reports through an InitializeCallBack, and getResult returns a ResultVo
 * synchronously. Each factory method takes an appKey and a containerName. Certificate, cipher,
 * policy and store objects also take a pin or pwd, while signature and signer objects take a
 * digest algorithm and an index.
 */
package app.cert.api;

import android.content.Context;

import app.crypto.api.ContextCipher;
import app.crypto.api.FallbackCipher;
import app.cert.model.CertPolicy;
import app.cert.model.CertStore;
import app.cert.signer.CertSigner;
import app.cert.signer.SignOperator;
import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * OperationFactory
 */
public interface OperationFactory {
    void init(Context context);
    String getVersion();
    boolean isReady();

    void initialize(final String appKey, final String containerName, final String pin, final InitializeCallBack initializeCallBack);
    ResultVo getResult();
    boolean checkPin(String pin, String appKey);

    /**
     * The three certificate-operation factories list containerName before appKey, the reverse of
     * every other factory here; both are Strings, so a swapped pair still compiles.
     */
    CertOperWithPin newCertOperWithPin(String containerName, String appKey, String pwd, int flags_mode, boolean useForceDestroy);

    CertOperWithoutPin newCertOperWithoutPin(String containerName, String appKey, String pwd, int flags_mode, boolean useForceDestroy);

    CertOperWithoutPin newCertOperWithoutPinAlt(String containerName, String appKey, String pwd, int flags_mode, boolean useForceDestroy);

    /**
     * getIndex is a String here and in every other signature and signer factory, not an int.
     */
    SignatureWithPin newSignatureWithPin(String appKey, String containerName, String digestAlg, String getIndex);

    SignatureWithoutPin newSignatureWithoutPin(String appKey, String containerName, String digestAlg, String getIndex);

    FallbackCipher newKeyOperator(String appKey, String containerName, String pin);

    CertPolicy newCertOperPolicy(String appKey, String containerName, String pin);
    CertStore newCertStore(String appKey, String containerName, String pin);
    CertPolicy newCertOperPolicyAlt(String appKey, String containerName, String pin);


    SignatureWithoutPin newSignatureWithoutPinAlt(String appKey, String containerName, String digestAlg, String getIndex);

    SignOperator newSignOperator(String appKey, String containerName, String digestAlg, String getIndex);

    CertSigner newCertSigner(String appKey, String containerName, String digestAlg, String getIndex);

    CertSigner newCertSignerAlt(String appKey, String containerName, String digestAlg, String getIndex);

    FallbackCipher newKeyOperatorAlt(String appKey, String containerName, String pin);
    ContextCipher newCertOperator(String appKey, String containerName, String pin);
}
