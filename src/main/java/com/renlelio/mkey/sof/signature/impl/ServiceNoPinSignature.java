/*
 * Signs without a PIN through ServiceSignatureBase's service, passing the bound Context as the
 * SignDataCallBack that receives each result. It uses the same mapping as ContextNoPinSignature:
 * signData goes to signTextPadded and signDataByP7WithByte goes to signBytesWithKeyAsync.
 * Verification is inherited unchanged. Binding a Context is required first, because service is
 * null until then.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * 无需签名密码的签名实现，签名结果通过SignDataCallBack回调返回
 */
public class ServiceNoPinSignature extends ServiceSignatureBase implements SignatureWithoutPin {


    public ServiceNoPinSignature() {
    }

    /**
     * Forwarding to bindContext keeps binding on one path even for callers typed as
     * ServiceSignatureBase.
     */
    @Override
    public ServiceSignatureBase init(Context context) {
        return bindContext(context);
    }

    /**
     * super.init is required here; init itself is overridden to come back to this method.
     */
    public ServiceNoPinSignature bindContext(Context context) {
        super.init(context);
        return this;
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
        // Each signing call re-casts context, so a Context that does not implement
        // SignDataCallBack fails with ClassCastException here.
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
