/*
 * Forwards certificate queries and operations to a CertManager looked up from an Android Context,
 * and hands that same Context back to the manager as the callback for results. attach must run
 * before any other method, since it alone fills service and context; until then both are null and
 * each forwarding call throws NullPointerException. The NoPin and Pin Sync subclasses add their
 * apply, update and CSR requests on top of this shared state.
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

/**
 * 证书操作基类
 */

public class CertOperSyncBase implements CertOper{

    /**
     * Set only by attach, and dereferenced by every method below.
     */
    protected CertManager service;
    protected Context context;

    @Override
    public void updateCertStatus(long businessCode,  String pin){
        // The context is cast to the callback type, so it must implement UpdateCertStatusCallBack
        // or this throws ClassCastException before the service is reached.
        this.service.updateCertStatus(businessCode,  pin, (UpdateCertStatusCallBack)this.context);
    }

    @Override
    public void checkWhiteList(){
        // The context is passed twice: once as a plain argument and once cast to the callback.
        this.service.checkWhiteList(this.context, (CheckWhiteListCallBack)this.context);
    }

    @Override
    public String getCertInfo(int index) {
        return this.service.getCertByIndex(index);
    }

    @Override
    public String getCertInfoByOid(String certOid) {
        return this.service.getCertByAlias(certOid);
    }

    @Override
    public String exportUserCert(){
        return this.service.getDefaultContainer();
    }

    @Override
    public String exportExChangeUserCert(){
        return this.service.exportEncryptCert();
    }

    @Override
    public boolean saveCert(String dnValue, String oid, EncKeyInfo sm2EncKeyInfo, String encCert){
        return this.service.verifyKeyInfo(dnValue, oid, sm2EncKeyInfo, encCert);
    }

    @Override
    public void delayCert(int validity, String pin){
        this.service.delayCert(validity, pin, (DelayCertCallBack)this.context);
    }

    public CertOperSyncBase attach(Context context){
        // Returns this so a caller can chain attach with an operation.
        this.service = DefaultServiceProvider.getInstance(context).getDeviceService();
        this.context = context;
        return this;
    }

    /**
     * Empty override with no super call; the subclasses' finalize chains into this no-op.
     */
    @Override
    public void finalize(){
    }
}
