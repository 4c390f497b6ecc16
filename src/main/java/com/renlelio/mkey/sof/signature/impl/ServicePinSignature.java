/*
 * Signs with a caller-supplied PIN through ServiceSignatureBase's service and returns each outcome
 * directly. signData and signDataWithByte pass the SignResultVo through, while the P7 variants
 * return only getSignData of the service result. Unlike the Context and plain Pin classes, it
 * inherits all verification from ServiceSignatureBase, which uses the same delegations.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

/**
 * 使用签名密码进行签名的实现
 */
public class ServicePinSignature extends ServiceSignatureBase implements SignatureWithPin {

    /**
     * Always this instance, returned by bindContext so that callers keep the ServicePinSignature
     * type.
     */
    private ServicePinSignature self;

    public ServicePinSignature() {
        this.self = this;
    }

    @Override
    public ServiceSignatureBase init(Context context) {
        return bindContext(context);
    }

    /**
     * Calls super.init, because the overridden init forwards here and would otherwise recurse.
     */
    public ServicePinSignature bindContext(Context context) {
        super.init(context);
        return self;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public SignatureWithPin setContext(Context context) {
        return bindContext(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renlelio.mkey.sof.signature.SignatureWithPin#signData(java.lang.String,
     * java.lang.String)
     */
    @Override
    public SignResultVo signData(String strUniqueCode, String strSignPin) {
        return service.signText(strUniqueCode, strSignPin);
    }

    @Override
    public String signDataByP7(String strUniqueCode, String strSignPin) {
        // Keeps only the signed-data string from the service result; a null result would throw
        // NullPointerException at getSignData.
        return service.signTextWithKey(strUniqueCode, strSignPin).getSignData();
    }

    @Override
    public String signDataByP7De(String strUniqueCode, String strSignPin) {
        return service.signDigest(strUniqueCode, strSignPin).getSignData();
    }

    @Override
    public String signDataByP7DeWithByte(byte[] strUniqueCode,
                                         String strSignPin) {
        return service.signBytesWithKey(strUniqueCode, strSignPin).getSignData();
    }

    @Override
    public String signDataByP7WithByte(byte[] strUniqueCode, String strSignPin) {
        return service.signBytes(strUniqueCode, strSignPin).getSignData();
    }

    @Override
    public SignResultVo signDataWithByte(byte[] uniquecode, String strSignPin) {
        // Returns the service's SignResultVo whole, whereas the P7 byte variants above keep only
        // the signed-data string.
        return service.signHash(uniquecode, strSignPin);
    }

    @Override
    public SignDataResultVo signFile(String filePath, String strSignPin) {
        return null;
    }

    @Override
    public String signFileByP7(String filePath, String strSignPin) {
        return "";
    }

    @Override
    public String signFileByP7De(String filePath, String strSignPin) {
        return "";
    }
}
