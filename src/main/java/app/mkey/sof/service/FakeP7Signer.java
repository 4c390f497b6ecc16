/*
 * Implements P7SignService with no native calls and ignores every argument. The two sign methods
 * return a fixed marker string in Base64. The parse and verify methods return a new P7SignDataInfo
 * with algorithm 65538 and empty certificate and signature, plus empty plain data from
 * verifyP7Info.
 */
package app.mkey.sof.service;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.utils.Base64Utils;

public class FakeP7Signer implements app.cert.apply.sof.P7SignService {

    @Override
    public String signP7(byte[] signBlob, Integer signBlobLen, byte[] cert, String inputData, int algorithm) {
        // NO_WRAP keeps the output on one line, unlike the DEFAULT flag, which inserts line
        // breaks.
        return Base64.encodeToString("encap_p7_attached_signature_data".getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String signP7Detached(byte[] signBlob, byte[] cert, String inputData, int algorithm) {
        byte[] p7 = "encap_p7_detached_signature_data".getBytes();
        return Base64.encodeToString(p7, Base64.NO_WRAP);
    }

    @Override
    public P7SignDataInfo parseP7Info(byte[] p7Data) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        // Fixed algorithm whatever p7Data holds. The certificate and the signature blob are empty
        // arrays, so both recorded lengths are 0.
        p7SignDataInfo.setAlgorithm(65538);
        byte[] cert = "".getBytes();
        p7SignDataInfo.setCert(Base64Utils.encodeBase64(cert));
        p7SignDataInfo.setCertLen(cert.length);
        byte[] signBlob = "".getBytes();
        p7SignDataInfo.setSignBlob(Base64Utils.encodeBase64(signBlob));
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    @Override
    public P7SignDataInfo verifyP7Info(byte[] p7Data) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        p7SignDataInfo.setAlgorithm(65538);
        byte[] cert = "".getBytes();
        p7SignDataInfo.setCert(Base64Utils.encodeBase64(cert));
        p7SignDataInfo.setCertLen(cert.length);
        byte[] plainData = "".getBytes();
        // Plain data is set here and left unset by parseP7Info, just as the attached and detached
        // parsers differ.
        p7SignDataInfo.setPlainData(Base64Utils.encodeBase64(plainData));
        byte[] signBlob = "".getBytes();
        p7SignDataInfo.setSignBlob(Base64Utils.encodeBase64(signBlob));
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    /**
     * Empty, so finalization releases nothing.
     */
    @Override
    public void finalize() throws Throwable {

    }
}
