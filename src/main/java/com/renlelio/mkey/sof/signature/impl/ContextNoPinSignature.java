/*
 * Signs text or bytes without a PIN, passing the bound Context to SignService as the
 * SignDataCallBack that receives the result. It differs from ContextNoPinCallbackSignature only in
 * which service method each signing call reaches. For example, signData uses signTextPadded
 * instead of signTextAsync, and signDataWithByte uses signBytesAsync instead of signBytesStream.
 * Verification is inherited unchanged from ContextSignatureBase.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * 无需签名密码的签名实现，签名结果通过SignDataCallBack回调返回
 */
public class ContextNoPinSignature extends ContextSignatureBase implements SignatureWithoutPin {


    private ContextNoPinSignature self;

    public ContextNoPinSignature() {
        this.self = this;
    }

    /**
     * Because init is overridden to go through bindContext, code holding only a
     * ContextSignatureBase reference still binds through this class.
     */
    @Override
    public ContextSignatureBase init(Context context) {
        return bindContext(context);
    }

    /**
     * Calls super.init, not init; calling init would loop back here forever.
     */
    public ContextNoPinSignature bindContext(Context context) {
        super.init(context);
        return self;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public SignatureWithoutPin setContext(Context context) {
        return bindContext(context);
    }

    @Override
    public void signData(String strUniqueCode) {
        // A Context that does not implement SignDataCallBack throws ClassCastException at this
        // cast; a null context would pass the cast as null.
        service.signTextPadded(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7(String strUniqueCode) {
        service.signTextRaw(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7De(String strUniqueCode) {
        service.signTextStream(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7DeWithByte(byte[] strUniqueCode) {
        service.signHashDetached(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7WithByte(byte[] strUniqueCode) {
        service.signBytesWithKeyAsync(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataWithByte(byte[] uniquecode) {
        service.signBytesAsync(uniquecode, (SignDataCallBack) context);
    }

    @Override
    public void signFile(String filePath) {
    }

    @Override
    public void signFileByP7(String filePath) {
    }

    @Override
    public void signFileByP7De(String filePath) {
    }
}
