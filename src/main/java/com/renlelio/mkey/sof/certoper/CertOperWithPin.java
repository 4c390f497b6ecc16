package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * 需传入PIN的证书操作
 */
public interface CertOperWithPin extends CertOper {

    /**
     * The result comes back through the matching callback on the context set with setContext.
     */
    void applyUserCert(User user, String pin, int month, String sealPin);

    void applyEnterpriseCert(Enterprise enterprise, String pin, int month, String sealPin);

    void genUserCSR(User user, String pin);

    void genEnterpriseCSR(Enterprise enterprise, String pin);

    void reApplyUserCert(User user, String pin, String sealPin, String certSerial);

    void reApplyEnterpriseCert(Enterprise enterprise, String pin, String sealPin, String certSerial);

    void updateCert(String pin, int month, String sealPin);

    void updateUserInfo(User user, String pin, String sealPin);

    void updateEntInfo(Enterprise enterprise, String pin, String sealPin);

    /**
     * Returns itself for chaining. The context must implement the callbacks of the operations it
     * is used with.
     */
    CertOperWithPin setContext(Context context);
}
