/*
 * Implements the certificate operations that take no PIN on top of BaseCertOper. It differs from
 * CertOperWithoutPinImpl only in which bridge methods it picks. It uses the Alt variants for user
 * and enterprise CSR generation and for user reapply, the plain ones for apply, enterprise reapply
 * and the info updates, and updateCertWithoutPin. Any of initContext, setContext or bindContext
 * must run first to set bridge and context. Each operation casts the stored Context to its
 * callback interface.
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

public class CertOperWithoutPinAltImpl extends BaseCertOper implements CertOperWithoutPin {

    @Override
    public BaseCertOper initContext(final Context context) {
        // Routes through bindContext, which calls super.initContext and so does not recurse into
        // this override.
        return bindContext(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int i, String s) {
        bridge.applyEnterpriseCert(enterprise, i, s, (ApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void applyUserCert(User user, int i, String s) {
        bridge.applyUserCert(user, i, s, (ApplyUserCertCallBack) context);
    }

    /**
     * Returns this with its own type, so both initContext and setContext can reuse it.
     */
    public CertOperWithoutPinAltImpl bindContext(final Context context) {
        super.initContext(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        bridge.genEnterpriseCsrAlt(enterprise, (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user) {
        bridge.genUserCsrAlt(user, (GenUserCSRCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String s, String s1) {
        // Enterprise reapply uses the plain bridge method while user reapply uses the Alt one, the
        // reverse of CertOperWithoutPinImpl.
        bridge.reapplyEnterpriseCert(enterprise, s, s1, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String s, String s1) {
        bridge.reapplyUserCertAlt(user, s, s1, (ReApplyUserCertCallBack) context);
    }

    @Override
    public CertOperWithoutPin setContext(final Context context) {
        return bindContext(context);
    }

    @Override
    public void updateCert(int i, String s) {
        // Calls updateCertWithoutPin, whereas CertOperWithoutPinImpl calls updateCert.
        bridge.updateCertWithoutPin(i, s, (UpdateCertCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String s) {
        bridge.updateEnterpriseInfo(enterprise, s, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void updateUserInfo(User user, String s) {
        bridge.updateUserInfo(user, s, (UpdateUserInfoCallBack) context);
    }
}
