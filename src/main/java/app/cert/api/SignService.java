/*
 * Declares signing and verification over text, byte arrays, digests and hashes. Synchronous
 * signing methods take an appKey and return a SignResultVo. Asynchronous ones report through a
 * SignDataCallBack and take no appKey. The verification methods and isSigned return a boolean.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

/**
 * Sign service interface.
 */
public interface SignService {

    /**
     * Returns void and takes no callback, so unlike the other signing methods it reports no result
     * through its signature.
     */
    void signWithParams(String toBeCipherString, String appKey, String shareCode , Long inputExpLength ,String signMethod , Long shareAuthority ,String alias, String signType);

    void signTextAsync(String toBeCipherString, SignDataCallBack signDataCallBack) ;

    void signBytesAsync(byte[] toBeCipherBytes, SignDataCallBack signDataCallBack) ;

    SignResultVo signText(String toBeCipherString, String appKey);

    SignResultVo signDigest(String digestValue, String appKey);

    void signTextDetached(String toBeCipherString, SignDataCallBack signDataCallBack) ;

    SignResultVo signTextWithKey(String inputData, String appKey);

    void signTextWithKeyAsync(String toBeCipherString, SignDataCallBack signDataCallBack);

    void signBytesWithKeyAsync (byte[] toBeCipherBytes, SignDataCallBack signDataCallBack) ;

    /**
     * verifyText and verifyBytes take the signature first and the signed data second.
     */
    boolean verifyText(String signText, String toBeCipherString, String container);


    void signTextStream(String toBeCipherString, SignDataCallBack signDataCallBack) ;

    SignResultVo signHash(byte[] inHash, String appKey);

    boolean isSigned(String stringCheckInput);

    void signTextRaw(String toBeCipherString, SignDataCallBack signDataCallBack) ;

    boolean verifyBytes(String signBytes,byte[] toBeCipherBytes);

    void signBytesRaw(byte[] toBeCipherBytes, SignDataCallBack signDataCallBack) ;


    SignResultVo signBytesWithKey(byte[] inputData, String appKey);

    void signTextPadded(String toBeCipherString, SignDataCallBack signDataCallBack) ;

    void signBytesStream(byte[] toBeCipherBytes, SignDataCallBack signDataCallBack) ;

    boolean verifyTextWithKey(String signText, String appKey);

    void signBytesPadded(byte[] toBeCipherBytes, SignDataCallBack signDataCallBack) ;

    void signHashDetached(byte[] inHash, SignDataCallBack signDataCallBack) ;


    SignResultVo signBytes(byte[] inputData, String appKey);
    /**
     * Here the String is the data and the byte array is a certificate, whereas in verifyBytes the
     * String is the signature.
     */
    boolean verifyBytesWithAlg(String inputData, byte[] cert, String appKey);

    void init(Context context);

    void release(Long authResult);
}
