/*
 * Offers the same seal-PIN-only requests as NoPinCertOperAsync, on CertOperImpl's inherited
 * service and context, but routes them to another set of service methods: the plain apply and
 * update-info calls, updateCertWithoutPin, reapplyUserCertAlt and the Alt CSR calls. initContext
 * and setContext both bind through attachSelf and return this object. A context must be bound
 * before any request, and it must implement each callback type it is cast to. Its routing matches
 * NoPinCertOperSync2.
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

public class NoPinCertOperAsync2 extends CertOperImpl implements CertOperWithoutPin{

    /**
     * Always refers to this instance; returned by attachSelf with the narrower type.
     */
    private NoPinCertOperAsync2 self = this;

    public NoPinCertOperAsync2 attachSelf(Context context) {
        // Calls the parent's initContext directly, because the override below delegates here and
        // calling it would recurse without end.
        super.initContext(context);
        return self;
    }

    @Override
    public CertOperImpl initContext(Context context) {
        return this.attachSelf(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int validity,  String sealPin) {
        service.applyEnterpriseCert(enterprise, validity,  sealPin, (ApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void applyUserCert(User user, int validity, String sealPin) {
        service.applyUserCert(user, validity, sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(int validity, String sealPin) {
        // Calls updateCertWithoutPin, where NoPinCertOperAsync calls updateCert.
        service.updateCertWithoutPin(validity,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise,  String sealPin, String pin) {
        // sealPin comes before pin and is passed on in that order, the reverse of
        // NoPinCertOperAsync.
        service.reapplyEnterpriseCert(enterprise,  sealPin, pin, (ReApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void reApplyUserCert(User user, String sealPin, String pin) {
        // The context must also implement ReApplyUserCertCallBack, or the cast throws
        // ClassCastException.
        service.reapplyUserCertAlt(user, sealPin, pin,(ReApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateUserInfo(User user,  String sealPin) {
        service.updateUserInfo(user, sealPin,(UpdateUserInfoCallBack)this.context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String sealPin) {
        service.updateEnterpriseInfo(enterprise, sealPin,(UpdateEntInfoCallBack)this.context);
    }

    @Override
    public void genUserCSR(User user) {
        // Uses the Alt CSR call, unlike NoPinCertOperAsync.
        service.genUserCsrAlt(user,(GenUserCSRCallBack)this.context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        service.genEnterpriseCsrAlt(enterprise,(GenEnterpriseCSRCallBack)this.context);
    }

    @Override
    public void finalize(){
        super.finalize();
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        return this.attachSelf(context);
    }


}
