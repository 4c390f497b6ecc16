/*
 * All answers come from one NetResultVo per instance. The constructor sets it to the NET_SUCCESS
 * code and description, and the methods then change it in place. Because that same object goes to
 * every callback and is returned by the synchronous methods, fields set by one call stay visible
 * in later answers from the same instance. These include certificate fields, user, enterprise and
 * error codes. Callbacks run synchronously on the caller's thread before the method returns.
 * requestAsyncUpdate, queryCertApplication and sendSmsCode never call back.
 */
package app.mkey.sof.service;

import android.content.Context;

import app.cert.apply.sof.NetworkService;
import app.crypto.config.NetResultCode;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkeysdk.ErrorCodes;

/**
 * Network service that answers every request locally with a canned result.
 */
public class StubNetService implements NetworkService {
    /**
     * Shared mutable result that nothing resets between calls.
     */
    NetResultVo result = new NetResultVo();

    public StubNetService() {
        // Success is the starting state. Only requestAsyncDelete changes the code, and nothing
        // sets it back.
        result.setResultCode(NetResultCode.NET_SUCCESS.getCode());
        result.setResultDesc(NetResultCode.NET_SUCCESS.getDescription());
    }

    /**
     * The Context is ignored; no Android resource is used.
     */
    @Override
    public void setContext(Context application) {
    }

    @Override
    public void requestAsyncUpdateWithType(String soId, String keyIdentity, String keyId, String deviceId, NetResultCallBack callback) {
        // Answers with whatever the shared result holds at that moment, including fields left by
        // earlier calls.
        callback.getSuccessResult(result);
    }

    /**
     * Empty, so a caller waiting on the callback gets no answer.
     */
    @Override
    public void requestAsyncUpdate(
            String soId, String keyIdentity, String keyId, NetResultCallBack callback) {
    }

    @Override
    public void requestAsyncCancel(String soId, String keyIdentity, String keyId, NetResultCallBack callback) {
        // Both states become "0" on the shared result and stay that way for later answers.
        result.setMkeyState("0");
        result.setApplicationState("0");
        callback.getSuccessResult(result);
    }

    @Override
    public void requestAsyncDelete(
            String soId, String keyIdentity, String keyId, NetResultCallBack callback) {
        // keyId is checked first, so a token-error key wins over any soId match. For example,
        // keyId equal to tokenErr with soId equal to mkeyDisable gives NET_TOKEN_VERIFY_FAILURE.
        // Each later branch compares soId with one ErrorCodes constant, and the first match sets
        // the code.
        if (ErrorCodes.tokenErr.equals(keyId)) {
            this.result.setResultCode(NetResultCode.NET_TOKEN_VERIFY_FAILURE.getCode());
            this.result.setResultDesc(NetResultCode.NET_TOKEN_VERIFY_FAILURE.getDescription());
        } else if (ErrorCodes.businessNotExists.equals(soId)) {
            this.result.setResultCode(NetResultCode.NET_BUSI_NOT_EXISTS.getCode());
            this.result.setResultDesc(NetResultCode.NET_BUSI_NOT_EXISTS.getDescription());
        } else if (ErrorCodes.mkeyDisable.equals(soId)) {
            this.result.setResultCode(NetResultCode.NET_MKEY_DISABLE.getCode());
            this.result.setResultDesc(NetResultCode.NET_MKEY_DISABLE.getDescription());
        } else if (ErrorCodes.mkeyCancel.equals(soId)) {
            this.result.setResultCode(NetResultCode.NET_MKEY_CANCEL.getCode());
            this.result.setResultDesc(NetResultCode.NET_MKEY_CANCEL.getDescription());
        } else if (ErrorCodes.appDisable.equals(soId)) {
            this.result.setResultCode(NetResultCode.NET_APP_DISABLE.getCode());
            this.result.setResultDesc(NetResultCode.NET_APP_DISABLE.getDescription());
        } else if (ErrorCodes.appCancel.equals(soId)) {
            this.result.setResultCode(NetResultCode.NET_APP_CANCEL.getCode());
            this.result.setResultDesc(NetResultCode.NET_APP_CANCEL.getDescription());
        }
        // With no match, the code from before is kept: success unless an earlier delete changed
        // it. Either way the answer goes through getSuccessResult.
        callback.getSuccessResult(result);
    }

    @Override
    public void applyUserCert(User user, String serialNo, int mKeyType, String soId, String keyIdentity, String keyId, String cardNo, int soStaff, NetResultCallBack callback) {
        // Neither the user nor any other argument is read.
        callback.getSuccessResult(result);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String serialNo, int mKeyType, String soId, String keyIdentity, String keyId, String cardNo, int cardType, NetResultCallBack callback) {
        callback.getSuccessResult(result);
    }

    @Override
    public NetResultVo changePin(String appName, String caId, String mKeyId, String digest, String keyId, String encAlg) {
        // The shared object itself is returned, not a copy, so a caller that edits it changes
        // later answers.
        return result;
    }

    @Override
    public NetResultVo requestSync(String appName, String caId, String mKeyId, String digest, String keyId) {
        return result;
    }

    /**
     * Empty; the callback is never invoked.
     */
    @Override
    public void queryCertApplication(String appName, String caId, String mKeyId, NetResultCallBack callback) {

    }

    @Override
    public void renewUserCert(User user, String serialNo, int mKeyType, int isSoStaff, String caId, String appName, String mKeyId, String cardNo, String sessionId, int soStaff, String mac, NetResultCallBack callback) {
        // Fills the certificate fields with fixed values. renewCertByNo sets the same fields and
        // differs only in protectedType.
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("1554");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        result.setPfxCertPin("");
        callback.getSuccessResult(result);
    }

    @Override
    public void renewCertByNo(long oaTimeStamp, String serialNo, int mKeyType, String soId, String caId, String keyId, String cardNo, String sessionId, NetResultCallBack callback) {
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("1254");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setPfxCertPin("");
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    @Override
    public void freezeCert(long oaTimeStamp, int mKeyType, String soId, String caId, String keyId, String cardNo, String sessionId, NetResultCallBack callback) {
        // Sets only signCert, encCert and certNo. encKey, protectedType and the others keep
        // whatever earlier calls left.
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    /**
     * Empty; the callback is never invoked.
     */
    @Override
    public void sendSmsCode(String soId, String keyIdentity, NetResultCallBack callback) {

    }

    @Override
    public void downloadUserCert(String appName, String caId, String mKeyId, String digest, User user, String soId, String keyIdentity, String keyId, String EncCert, NetResultCallBack callback) {
        // Clears both protectedType and pfxCertPin.
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        result.setPfxCertPin("");
        callback.getSuccessResult(result);
    }

    @Override
    public void downloadCertByNo(long OATimeStampSec, String oldCertNo, String soStaff, String appName, User user, String mkeyId, String cardNo, String sessionID, NetResultCallBack callback) {
        // pfxCertPin is not set here, so after downloadEnterpriseCert this answer still carries
        // "12556".
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    @Override
    public void renewEnterpriseCert(Enterprise enterprise, String serialNo, String appName, String mKeyId, int mKeyType, String soId, String caId, String keyId, String cardNo, int soStaff, String sessionId, NetResultCallBack callback) {
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    @Override
    public void downloadEnterpriseCert(String appName, String caId, String mKeyId, String digest, Enterprise enterprise, String keyIdentity, String keyId, String serialNo, String sessionId, NetResultCallBack callback) {
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        // Non-empty protectedType and pfxCertPin, unlike the other enterprise download and renewal
        // methods.
        result.setProtectedType("25645");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        result.setPfxCertPin("12556");
        callback.getSuccessResult(result);
    }

    @Override
    public void downloadEnterpriseCertByNo(long OATimeStampSec, String oldCertNo, String soStaff, String mKeyType, Enterprise enterprise, String keyIdentity, String cardNo, String sessionID, NetResultCallBack callback) {
        result.setSignCert("sign_cert");
        result.setEncCert("");
        result.setEncKey("");
        result.setProtectedType("");
        result.setSymAlg("AES_ECB");
        result.setPadding("NOPadding");
        result.setParameter("");
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    @Override
    public void cancelCert(String strCaCode, String strDevUuid, String strMkeyID, String acParam, String digest, long lTimeSec, NetResultCallBack callback) {
        // A new User and Enterprise with empty names and card number and card type 2 are attached
        // to the shared result, and they stay there for later answers.
        User user = new User();
        user.setUserName("");
        user.setCardType(2);
        user.setCardNo("");
        Enterprise enterprise = new Enterprise();
        enterprise.setEntName("");
        enterprise.setEntCreditCode("");
        result.setUser(user);
        result.setEnterprise(enterprise);
        callback.getSuccessResult(result);
    }

    @Override
    public void reportOperationLog(String strCaCode, int mKeyType, int soStaff, String cardNo, String sessionId, String strDevUuid, String strMkeyID, NetResultCallBack callback) {
        // Calls back at once without recording anything.
        callback.getSuccessResult(result);
    }

    @Override
    public void sendSymmetricKey(String strCaCode, String strDevUuid, String strMkeyID, String digest, NetResultCallBack callback) {
        // Puts a fixed marker string in the envelope field.
        result.setSm4DigitalEnvelope("sm4_digital_envelope");
        callback.getSuccessResult(result);
    }

    @Override
    public void updateCertStatus(String strCaCode, String strDevUuid, String strMkeyID, long lTimeSec, String iAuthType, String strDigest, int mKeyType, NetResultCallBack callback) {
        // Only certNo is cleared; the other certificate fields remain.
        result.setCertNo("");
        callback.getSuccessResult(result);
    }

    @Override
    public void generateKeyPair(String appName, String userId, int mkeyType, int signType, NetResultCallBack callback) {
        // Sets only the public key blob type.
        result.setPubKeyBlobType("1");
        callback.getSuccessResult(result);
    }

    @Override
    public void verifyPin(String appName, String userId, String deviceId, String mKeyIdentity, String pin, NetResultCallBack callback) {
        // The pin is never checked, so any value gets success with a fixed P1.
        result.setP1("public_key_part_1");
        callback.getSuccessResult(result);
    }

    @Override
    public NetResultVo signAbstract(String appName, String userId, String deviceId, String mKeyIdentity, String pin, String data, String mKeyKey) {
        // S2, S3 and R are filled by encoding empty byte arrays. None of the arguments, including
        // pin and data, is read.
        byte[] s2 = "".getBytes();
        byte[] s3 = "".getBytes();
        byte[] R = "".getBytes();
        result.setS2(Base64Utils.encodeBase64(s2));
        result.setS3(Base64Utils.encodeBase64(s3));
        result.setR(Base64Utils.encodeBase64(R));
        return result;
    }

    @Override
    public NetResultVo decryptWithPin(String appName, String userId, String deviceId, String mKeyIdentity, String pin, String data) {
        // T2 is filled the same way, and data is never decrypted.
        byte[] T2 = "".getBytes();
        result.setT2(Base64Utils.encodeBase64(T2));
        return result;
    }
}
