/*
 * Signs without a PIN using the same service mapping as ContextNoPinCallbackSignature: signData
 * goes to signTextAsync and signDataWithByte goes to signBytesStream. Results are delivered to the
 * bound Context cast to SignDataCallBack. It redeclares three text verification methods with the
 * same delegation SignatureBase already uses, so verification behaves as inherited. The byte
 * verifiers come from SignatureBase untouched.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * 无需签名密码的签名实现，签名结果通过SignDataCallBack回调返回
 */
public class NoPinVerifyingSignature extends SignatureBase implements SignatureWithoutPin {

    /**
     * Leaves service and context null; init, bindContext or setContext must follow before any
     * signing or verifying call.
     */
    public NoPinVerifyingSignature() {}
    
    @Override
    public SignatureBase init(Context context){
        return bindContext(context);
    }
    
    /**
     * Calls super.init directly, because init is overridden to come here and would otherwise
     * recurse.
     */
    public NoPinVerifyingSignature bindContext(Context context){
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public SignatureWithoutPin setContext(Context context){
        return bindContext(context);
    }
    
    @Override
    public void signData( String strUniqueCode) {
        // A Context that does not implement SignDataCallBack makes this cast throw
        // ClassCastException on each signing call.
        service.signTextAsync(strUniqueCode, (SignDataCallBack) context);
    }
    
    @Override
    public void signDataByP7( String strUniqueCode) {
        service.signTextWithKeyAsync(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7De( String strUniqueCode) {
        service.signTextDetached(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7DeWithByte( byte[] strUniqueCode) {
        service.signBytesRaw(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7WithByte( byte[] strUniqueCode) {
        service.signBytesPadded(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataWithByte( byte[] uniquecode) {
        service.signBytesStream(uniquecode, (SignDataCallBack) context);
    }
    @Override
    public void signFile( String filePath) {
    }

    @Override
    public void signFileByP7( String filePath) {
    }

    @Override
    public void signFileByP7De( String filePath) {
    }
    
    @Override
    public boolean verifySignedData(String strUniqueCode, String strSignValue, String strSignCertB64) {
        // Same delegation as SignatureBase.verifySignedData, so dropping this override would not
        // change any result.
        return service.verifyText(strUniqueCode, strSignValue, strSignCertB64);
    }

    @Override
    public boolean verifySignedDataByP7(String strUniqueCode) {
        return service.isSigned(strUniqueCode);
    }

    @Override
    public boolean verifySignedDataByP7De(String strSignCertB64, String strSignData) {
        return service.verifyTextWithKey(strSignCertB64, strSignData);
    }
}
