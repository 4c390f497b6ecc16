/*
 * Implements the certificate operations that take no PIN on top of BaseCertOper. It uses the
 * ByType bridge methods for applying and the plain ones for CSR generation, user reapply and
 * certificate update. It uses the Alt variants for enterprise reapply and for user and enterprise
 * info updates. Calling initContext, setContext or bindContext sets bridge and context, which
 * every operation needs. Each operation casts the stored Context to the matching callback
 * interface, so that Context must implement it.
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

public class CertOperWithoutPinImpl extends BaseCertOper implements CertOperWithoutPin {

    @Override
    public BaseCertOper initContext(final Context context) {
        // Routes through bindContext, whose super.initContext call reaches BaseCertOper directly
        // and does not loop back here.
        return bindContext(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int i, String s) {
        bridge.applyEnterpriseCertByType(enterprise, i, s, (ApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void applyUserCert(User user, int i, String s) {
        bridge.applyUserCertByType(user, i, s, (ApplyUserCertCallBack) context);
    }

    /**
     * Returns this with its own type, so initContext and setContext can both delegate to it.
     */
    public CertOperWithoutPinImpl bindContext(final Context context) {
        super.initContext(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        bridge.genEnterpriseCsr(enterprise, (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        bridge.genUserCsr(user, (GenUserCSRCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String s, String s1) {
        // Enterprise reapply uses the Alt bridge method while user reapply uses the plain one, the
        // reverse of CertOperWithoutPinAltImpl.
        bridge.reapplyEnterpriseCertAlt(enterprise, s, s1, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String s, String s1) {
        bridge.reapplyUserCert(user, s, s1, (ReApplyUserCertCallBack) context);
    }

    @Override
    public CertOperWithoutPin setContext(final Context context) {
        return bindContext(context);
    }

    @Override
    public void updateCert(int i, String s) {
        bridge.updateCert(i, s, (UpdateCertCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String s) {
        bridge.updateEnterpriseInfoAlt(enterprise, s, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void updateUserInfo(User user, String s) {
        bridge.updateUserInfoAlt(user, s, (UpdateUserInfoCallBack) context);
    }
}
