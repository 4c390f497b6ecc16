/*
 * Forwards certificate calls to the CertManager taken from DefaultServiceProvider's device
 * service. initContext must run before any other method, because each one dereferences bridge.
 * Methods that report results asynchronously cast the stored Context to the matching callback
 * interface, so that Context must implement it or a ClassCastException is thrown.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import app.cert.api.CertManager;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.certoper.CertOper;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;

public class BaseCertOper implements CertOper {
    /**
     * Protected so the with-PIN and without-PIN subclasses call the service through it.
     */
    protected CertManager bridge;
    protected Context context;
    public BaseCertOper initContext(final Context context) {
        bridge = DefaultServiceProvider.getInstance(context).getDeviceService();
        this.context = context;
        return this;
    }

    @Override
    public void checkWhiteList() {
        bridge.checkWhiteList(context, (CheckWhiteListCallBack) context);
    }

    @Override
    public void delayCert(int i, String pin) {
        bridge.delayCert(i, pin, (DelayCertCallBack) context);
    }

    @Override
    public String exportExChangeUserCert() {
        return bridge.exportEncryptCert();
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

    @Override
    public boolean saveCert(String keyContainer, String cert, EncKeyInfo encKeyInfo, String pin) {
        // Returns the result of verifyKeyInfo directly; nothing is stored in this object.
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
