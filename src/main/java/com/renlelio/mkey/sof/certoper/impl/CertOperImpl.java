/*
 * Standalone CertOper that passes each call to the device CertManager from DefaultServiceProvider.
 * It keeps the manager in its own service field and does not extend BaseCertOper. Calls that
 * answer through a callback cast the stored Context to the needed interface. The Context given to
 * initContext must therefore implement CheckWhiteListCallBack, DelayCertCallBack or
 * UpdateCertStatusCallBack for the calls it uses.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOper;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;

import app.cert.api.CertManager;
import app.service.impl.DefaultServiceProvider;

public class CertOperImpl implements CertOper {
    protected CertManager service;
    protected Context context;
    /**
     * Must run first, because every other method dereferences service.
     */
    public CertOperImpl initContext(final Context context) {
        service = DefaultServiceProvider.getInstance(context).getDeviceService();
        this.context = context;
        return this;
    }

    @Override
    public void checkWhiteList() {
        // The same Context is passed twice: once as the Context argument and once as the callback
        // that receives the result.
        service.checkWhiteList(context, (CheckWhiteListCallBack) context);
    }

    @Override
    public void delayCert(int i, String pin) {
        service.delayCert(i, pin, (DelayCertCallBack) context);
    }

    @Override
    public String exportExChangeUserCert() {
        return service.exportEncryptCert();
    }

    @Override
    public String exportUserCert() {
        // Returns the default container string from the service, not a certificate looked up by
        // index or alias.
        return service.getDefaultContainer();
    }

    @Override
    public String getCertInfo(int i) {
        return service.getCertByIndex(i);
    }

    @Override
    public String getCertInfoByOid(String s) {
        return service.getCertByAlias(s);
    }

    /**
     * This method only returns the result of verifyKeyInfo from the service.
     */
    @Override
    public boolean saveCert(String keyContainer, String cert, EncKeyInfo encKeyInfo, String pin) {
        return service.verifyKeyInfo(keyContainer, cert, encKeyInfo, pin);
    }

    @Override
    public void updateCertStatus(long certId, String pin) {
        service.updateCertStatus(certId, pin, (UpdateCertStatusCallBack) context);
    }
    @Override
    public void finalize() {

    }

}
