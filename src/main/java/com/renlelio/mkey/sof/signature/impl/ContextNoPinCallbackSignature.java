/*
 * Signs text or bytes without a PIN by passing each request to the SignService together with the
 * bound Context cast to SignDataCallBack, so results arrive through that callback instead of a
 * return value. Verification is inherited unchanged from ContextSignatureBase. Before any call, a
 * Context must be bound through init, bindContext or setContext. All three end in
 * ContextSignatureBase.init, which sets both service and context.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * 无需签名密码的签名实现，签名结果通过SignDataCallBack回调返回
 */
public class ContextNoPinCallbackSignature extends ContextSignatureBase implements SignatureWithoutPin {


    /**
     * Always refers to this same instance; bindContext returns it so that callers keep the
     * concrete type.
     */
    private ContextNoPinCallbackSignature self;

    public ContextNoPinCallbackSignature() {
        this.self = this;
    }

    @Override
    public ContextSignatureBase init(Context context) {
        return bindContext(context);
    }

    /**
     * Must call super.init rather than init, because init is overridden to come back here and
     * would recurse without end.
     */
    public ContextNoPinCallbackSignature bindContext(Context context) {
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
        // The cast is checked on every call, so a Context that does not implement SignDataCallBack
        // fails here with ClassCastException, not at binding time.
        service.signTextAsync(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7(String strUniqueCode) {
        service.signTextWithKeyAsync(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7De(String strUniqueCode) {
        service.signTextDetached(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7DeWithByte(byte[] strUniqueCode) {
        service.signBytesRaw(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataByP7WithByte(byte[] strUniqueCode) {
        service.signBytesPadded(strUniqueCode, (SignDataCallBack) context);
    }

    @Override
    public void signDataWithByte(byte[] uniquecode) {
        service.signBytesStream(uniquecode, (SignDataCallBack) context);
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
