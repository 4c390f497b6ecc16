/*
 * Adds the seal-PIN-only requests to the query methods of CertOperSyncBase, with the same service
 * routing as NoPinCertOperAsync2: plain apply calls, updateCertWithoutPin, reapplyUserCertAlt and
 * the Alt CSR calls. attach and setContext both bind through attachSelf, which runs the base
 * attach that fetches the service. That binding must happen first, and the context must implement
 * each callback type it is cast to.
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

public class NoPinCertOperSync2 extends CertOperSyncBase implements CertOperWithoutPin{

    @Override
    public CertOperSyncBase attach(Context context) {
        return this.attachSelf(context);
    }

    public NoPinCertOperSync2 attachSelf(Context context) {
        // Uses super.attach; the overridden attach delegates here, so calling it would recurse
        // until the stack overflows.
        super.attach(context);
        return this;
    }

    @Override
    public void finalize(){
        super.finalize();
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int validity, String sealPin) {
        // Plain applyEnterpriseCert rather than the ByType call of NoPinCertOperSync.
        service.applyEnterpriseCert(enterprise, validity, sealPin, (ApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void applyUserCert(User user, int validity, String sealPin) {
        service.applyUserCert(user, validity, sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(int validity,  String sealPin) {
        // Calls updateCertWithoutPin, matching NoPinCertOperAsync2.
        service.updateCertWithoutPin(validity,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String sealPin, String pin) {
        // sealPin comes before pin in this class and is forwarded in that order.
        service.reapplyEnterpriseCert(enterprise,sealPin, pin, (ReApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void reApplyUserCert(User user, String sealPin, String pin) {
        service.reapplyUserCertAlt(user, sealPin, pin,(ReApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateUserInfo(User user,  String sealPin) {
        service.updateUserInfo(user, sealPin,(UpdateUserInfoCallBack)this.context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise,  String sealPin) {
        service.updateEnterpriseInfo(enterprise, sealPin, (UpdateEntInfoCallBack)this.context);
    }

    @Override
    public void genUserCSR(User user) {
        // Alt CSR call, as in NoPinCertOperAsync2.
        service.genUserCsrAlt(user,(GenUserCSRCallBack)this.context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        service.genEnterpriseCsrAlt(enterprise,(GenEnterpriseCSRCallBack)this.context);
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        return this.attachSelf(context);
    }
}
