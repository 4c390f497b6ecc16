/*
 * Runs certificate requests that need only a seal PIN, on top of the service and context inherited
 * from CertOperImpl, forwarding each one to a service method and passing the context as its typed
 * callback. initContext and setContext both route through attachSelf, so both entry points bind
 * the same state and return this object. The instance must be bound to a context before any
 * request, and that context must implement each callback interface it is cast to. Its service
 * routing matches NoPinCertOperSync and differs from NoPinCertOperAsync2.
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

public class NoPinCertOperAsync extends CertOperImpl implements CertOperWithoutPin{

    /**
     * Always refers to this instance; attachSelf returns it so the result keeps this class's type.
     */
    private NoPinCertOperAsync self = this;

    public NoPinCertOperAsync attachSelf(Context context) {
        // Goes to the parent's initContext directly; calling this.initContext here would reenter
        // the override below and recurse until the stack overflows.
        super.initContext(context);
        return self;
    }

    @Override
    public CertOperImpl initContext(Context context) {
        return this.attachSelf(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int validity, String sealPin) {
        // Uses the ByType service call, while NoPinCertOperAsync2 calls applyEnterpriseCert for
        // the same request.
        service.applyEnterpriseCertByType(enterprise, validity, sealPin,(ApplyEnterpriseCertCallBack)this.context);
    }

    @Override
    public void applyUserCert(User user, int validity, String sealPin) {
        // The context must also implement ApplyUserCertCallBack, or the cast throws
        // ClassCastException before the request is sent.
        service.applyUserCertByType(user, validity, sealPin,(ApplyUserCertCallBack)this.context);
    }

    @Override
    public void updateCert(int validity,  String sealPin) {
        service.updateCert(validity,  sealPin,(UpdateCertCallBack)this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin,  String sealPin) {
        // pin comes before sealPin here, but NoPinCertOperAsync2 takes them the other way round,
        // so callers must order arguments for the class they hold.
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
        service.genUserCsr(user,(GenUserCSRCallBack)this.context);
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        service.genEnterpriseCsr(enterprise,(GenEnterpriseCSRCallBack)this.context);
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
