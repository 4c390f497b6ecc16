/*
 * Signs without a PIN through the service that SignatureBase sets up, giving each call the bound
 * Context as the SignDataCallBack that receives the result. Its service mapping matches
 * ContextNoPinSignature: signData goes to signTextPadded and signDataWithByte goes to
 * signBytesAsync. A Context must be bound before any call, because service is null until
 * SignatureBase.init runs.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * 无需签名密码的签名实现，签名结果通过SignDataCallBack回调返回
 */
public class NoPinSignature extends SignatureBase implements SignatureWithoutPin {
    
    public NoPinSignature(){
    }
    
    /**
     * Routes to bindContext, so a caller holding a SignatureBase reference still binds through
     * this class.
     */
    @Override
    public SignatureBase init(Context context){
        return bindContext(context);
    }
    
    /**
     * Uses super.init, not init, which would call back into this method without end; returns this,
     * the same object the Pin classes return through their self field.
     */
    public NoPinSignature bindContext(Context context){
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
        // The cast throws ClassCastException if the bound Context does not implement
        // SignDataCallBack.
        service.signTextPadded(strUniqueCode, (SignDataCallBack) context);
    }
    
    @Override
    public void signDataByP7( String strUniqueCode) {
        service.signTextRaw(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7De( String strUniqueCode) {
        service.signTextStream(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7DeWithByte( byte[] strUniqueCode) {
        service.signHashDetached(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7WithByte( byte[] strUniqueCode) {
        service.signBytesWithKeyAsync(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataWithByte( byte[] uniquecode) {
        service.signBytesAsync(uniquecode, (SignDataCallBack) context);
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
    public boolean verifySignedDataWithByte(String strSignCertB64, byte[] data, String uniquecode) {
        return false;
    }
}
