/*
 * Adds the PIN-requiring apply, update, reapply and CSR requests to the query methods of
 * CertOperSyncBase, calling the same WithPin service methods as PinCertOperAsync. attach and
 * setContext both route through attachSelf, which runs the base attach to fetch the service and
 * store the context. That binding must come first, and the context must implement each callback
 * interface it is cast to, or that request throws ClassCastException.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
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
 * 需要pin码的证书操作
 */

public class PinCertOperSync extends CertOperSyncBase implements CertOperWithPin{

    @Override
    public CertOperSyncBase attach(Context context) {
        // Keeps the base return type; attachSelf gives the narrower one.
        return this.attachSelf(context);
    }

    public PinCertOperSync attachSelf(Context context) {
        // Uses super.attach because the overridden attach comes back here and would recurse
        // without end.
        super.attach(context);
        return this;
    }

    @Override
    public void finalize(){
        super.finalize();
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String pin, int validity, String sealPin) {
        service.applyEnterpriseCertWithPin(enterprise, pin, validity, sealPin, (ApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void applyUserCert(User user, String pin, int validity,  String sealPin) {
        service.applyUserCertWithPin(user, pin, validity, sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(String pin, int validity,  String sealPin) {
        // Swaps the first two arguments, since the service expects validity before pin:
        // updateCert("pin", 30, "seal") sends (30, "pin", "seal").
        service.updateCertWithPin(validity, pin,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin,  String sealPin, String originCert) {
        // originCert is passed to the service as the last data argument, unchanged.
        service.reapplyEnterpriseCertWithPin(enterprise, pin, sealPin, originCert, (ReApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void reApplyUserCert(User user, String pin,  String sealPin, String originCert) {
        service.reapplyUserCertWithPin(user, pin, sealPin, originCert,(ReApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateUserInfo(User user, String extra, String sealPin) {
        // extra is forwarded between the user and sealPin without checks.
        service.updateUserInfoWithPin(user, extra, sealPin,(UpdateUserInfoCallBack)this.context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String extra, String sealPin) {
        service.updateEnterpriseInfoWithPin(enterprise, extra, sealPin, (UpdateEntInfoCallBack)this.context);
    }

    @Override
    public void genUserCSR(User user, String pin) {
        // CSR generation takes the pin here, unlike the no-PIN classes.
        service.genUserCsrWithPin(user, pin,(GenUserCSRCallBack)this.context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String pin) {
        service.genEnterpriseCsrWithPin(enterprise, pin,(GenEnterpriseCSRCallBack)this.context);
    }

    @Override
    public CertOperWithPin setContext(Context context) {
        return this.attachSelf(context);
    }
}
