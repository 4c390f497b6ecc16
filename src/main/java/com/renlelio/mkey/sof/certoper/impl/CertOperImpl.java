package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOper;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;

import app.cert.api.CertManager;
import app.service.impl.DefaultServiceProvider;

/**
 * Works the same way as BaseCertOper but stands on its own instead of being a base class. The
 * stored context must implement each callback interface that is cast to.
 */
public class CertOperImpl implements CertOper {
    protected CertManager bridge;
    protected Context context;
    /**
     * Must run first, because every other method dereferences bridge.
     */
    public CertOperImpl initContext(final Context context) {
        bridge = DefaultServiceProvider.getInstance(context).getDeviceService();
        this.context = context;
        return this;
    }

    @Override
    public void checkWhiteList() {
        // A context that does not implement CheckWhiteListCallBack throws ClassCastException here.
        bridge.checkWhiteList(context, (CheckWhiteListCallBack) context);
    }

    @Override
    public void delayCert(int i, String pin) {
        bridge.delayCert(i, pin, (DelayCertCallBack) context);
    }

    @Override
    public String exportExChangeUserCert() {
        return bridge.getDefaultAlias();
    }

    @Override
    public String exportUserCert() {
        return bridge.getDefaultContainer();
    }

    @Override
    public String getCertInfo(int i) {
        return bridge.getCertByIndex(i);
    }

    @Override
    public String getCertInfoByOid(String s) {
        return bridge.getCertByAlias(s);
    }

    /**
     * This method only returns the result of verifyKeyInfo from the bridge.
     */
    @Override
    public boolean saveCert(String keyContainer, String cert, EncKeyInfo encKeyInfo, String pin) {
        return bridge.verifyKeyInfo(keyContainer, cert, encKeyInfo, pin);
    }

    @Override
    public void updateCertStatus(long certId, String pin) {
        bridge.updateCertStatus(certId, pin, (UpdateCertStatusCallBack) context);
    }
    @Override
    public void finalize() {

    }

}
