/*
 * Runs certificate requests that take a user PIN as well as a seal PIN, on CertOperImpl's
 * inherited service and context, forwarding each to a WithPin service method and passing the
 * context as its typed callback. initContext and setContext both bind through attachSelf and
 * return this object. A context must be bound before any request. Reapply requests carry an
 * originCert string straight to the service, and the info updates carry an extra string the same
 * way.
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

public class PinCertOperAsync extends CertOperImpl implements CertOperWithPin{

    /**
     * Always this instance; attachSelf returns it with this class's type.
     */
    private PinCertOperAsync self = this;

    public PinCertOperAsync attachSelf(Context context) {
        // Calls the parent's initContext directly, since the override below delegates here and
        // would otherwise recurse.
        super.initContext(context);
        return self;
    }

    @Override
    public CertOperImpl initContext(Context context) {
        return this.attachSelf(context);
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
    public void applyUserCert(User user, String pin, int validity, String sealPin) {
        service.applyUserCertWithPin(user, pin, validity, sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(String pin, int validity,  String sealPin) {
        // The service takes validity before pin, so the two arguments are swapped here. For
        // example, updateCert("pin", 365, "seal") becomes updateCertWithPin(365, "pin", "seal").
        service.updateCertWithPin(validity, pin,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String sealPin, String originCert) {
        // originCert is forwarded unchanged after pin and sealPin.
        service.reapplyEnterpriseCertWithPin(enterprise, pin, sealPin, originCert, (ReApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void reApplyUserCert(User user, String pin, String sealPin, String originCert) {
        service.reapplyUserCertWithPin(user, pin, sealPin, originCert,(ReApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateUserInfo(User user, String extra, String sealPin) {
        // extra takes the place the pin has in the other requests and is passed through unchanged.
        service.updateUserInfoWithPin(user, extra, sealPin,(UpdateUserInfoCallBack)this.context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String extra, String sealPin) {
        service.updateEnterpriseInfoWithPin(enterprise, extra, sealPin,(UpdateEntInfoCallBack)this.context);
    }

    @Override
    public void genUserCSR(User user, String pin) {
        // Unlike the no-PIN classes, CSR generation here also needs the pin.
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
