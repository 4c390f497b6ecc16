/*
 * Adds the seal-PIN-only apply, update, reapply and CSR requests to the query methods inherited
 * from CertOperSyncBase, sending each to the device service with the context cast to its callback.
 * Its overridden attach and setContext both route through attachSelf, which runs the base attach
 * that fetches the service. So one call to either binds the object, and it must come before any
 * request. The service calls match NoPinCertOperAsync, including pin before sealPin on reapply.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/**
 * 不需要pin码的证书操作
 */

public class NoPinCertOperSync extends CertOperSyncBase implements CertOperWithoutPin{

    @Override
    public CertOperSyncBase attach(Context context) {
        return this.attachSelf(context);
    }

    public NoPinCertOperSync attachSelf(Context context) {
        // Uses super.attach because this.attach is overridden to come back here and would recurse
        // without end.
        super.attach(context);
        return this;
    }

    @Override
    public void finalize(){
        super.finalize();
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int validity, String sealPin) {
        // The ByType variant, shared with NoPinCertOperAsync and not used by NoPinCertOperSync2.
        service.applyEnterpriseCertByType(enterprise, validity, sealPin,(ApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void applyUserCert(User user, int validity, String sealPin) {
        service.applyUserCertByType(user, validity,sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(int validity,  String sealPin) {
        // Calls updateCert, where NoPinCertOperSync2 uses updateCertWithoutPin.
        service.updateCert(validity,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin,  String sealPin) {
        // Arguments reach the service as pin then sealPin, unchanged.
        service.reapplyEnterpriseCertAlt(enterprise, pin,  sealPin, (ReApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void reApplyUserCert(User user, String pin,  String sealPin) {
        service.reapplyUserCert(user, pin,  sealPin,(ReApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateUserInfo(User user, String sealPin) {
        service.updateUserInfoAlt(user, sealPin,(UpdateUserInfoCallBack)this.context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String sealPin) {
        service.updateEnterpriseInfoAlt(enterprise, sealPin, (UpdateEntInfoCallBack)this.context);
    }

    @Override
    public void genUserCSR(User user) {
        // Uses genUserCsr, while the "2" classes use genUserCsrAlt.
        service.genUserCsr(user,(GenUserCSRCallBack)this.context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        service.genEnterpriseCsr(enterprise,(GenEnterpriseCSRCallBack)this.context);
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        return this.attachSelf(context);
    }
}
