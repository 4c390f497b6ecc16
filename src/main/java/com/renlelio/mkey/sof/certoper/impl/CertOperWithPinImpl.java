/*
 * Adds the PIN-taking certificate operations on top of BaseCertOper: apply, CSR generation,
 * reapply, certificate update and info update, for both users and enterprises. initContext,
 * setContext and bindContext all lead to BaseCertOper.initContext, so calling any one of them sets
 * bridge and context, which each operation needs. Each operation forwards to a bridge method whose
 * name ends in WithPin. It also casts the stored Context to the callback interface for that
 * operation, so the Context must implement it.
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

public class CertOperWithPinImpl extends BaseCertOper implements CertOperWithPin {

    @Override
    public BaseCertOper initContext(final Context context) {
        // Goes through bindContext so this override and setContext share one path. bindContext
        // calls super.initContext, so it does not recurse back into this override.
        return bindContext(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, String pin, int month, String sealPin) {
        bridge.applyEnterpriseCertWithPin(enterprise, pin, month, sealPin, (ApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void applyUserCert(User user, String pin, int month, String sealPin) {
        bridge.applyUserCertWithPin(user, pin, month, sealPin, (ApplyUserCertCallBack) context);
    }

    /**
     * Returns this typed as CertOperWithPinImpl, so one method serves both initContext and
     * setContext despite their different return types.
     */
    public CertOperWithPinImpl bindContext(final Context context) {
        super.initContext(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void genEnterpriseCSR(Enterprise enterprise, String pin) {
        bridge.genEnterpriseCsrWithPin(enterprise, pin, (GenEnterpriseCSRCallBack) context);
    }

    @Override
    public void genUserCSR(User user, String pin) {
        bridge.genUserCsrWithPin(user, pin, (GenUserCSRCallBack) context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pin, String sealPin, String certSerial) {
        bridge.reapplyEnterpriseCertWithPin(enterprise, pin, sealPin, certSerial, (ReApplyEnterpriseCertCallBack) context);
    }

    @Override
    public void reApplyUserCert(User user, String pin, String sealPin, String certSerial) {
        bridge.reapplyUserCertWithPin(user, pin, sealPin, certSerial, (ReApplyUserCertCallBack) context);
    }

    @Override
    public CertOperWithPin setContext(final Context context) {
        return bindContext(context);
    }

    @Override
    public void updateCert(String pin, int month, String sealPin) {
        // The bridge takes month before pin, the reverse of this method's parameter order.
        bridge.updateCertWithPin(month, pin, sealPin, (UpdateCertCallBack) context);
    }

    @Override
    public void updateEntInfo(Enterprise enterprise, String pin, String sealPin) {
        bridge.updateEnterpriseInfoWithPin(enterprise, pin, sealPin, (UpdateEntInfoCallBack) context);
    }

    @Override
    public void updateUserInfo(User user, String pin, String sealPin) {
        bridge.updateUserInfoWithPin(user, pin, sealPin, (UpdateUserInfoCallBack) context);
    }
}
