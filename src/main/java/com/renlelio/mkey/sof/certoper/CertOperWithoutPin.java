package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * 不传入PIN的证书操作（PIN由界面输入或缓存）
 */
public interface CertOperWithoutPin extends CertOper {

    /**
     * The same operations without a pin argument. Note that reApply takes certSerial before
     * sealPin here, the reverse of CertOperWithPin.
     */
    void applyUserCert(User user, int month, String sealPin);

    void applyEnterpriseCert(Enterprise enterprise, int month, String sealPin);

    void genUserCSR(User user);

    void genEnterpriseCSR(Enterprise enterprise);

    void reApplyUserCert(User user, String certSerial, String sealPin);

    void reApplyEnterpriseCert(Enterprise enterprise, String certSerial, String sealPin);

    void updateCert(int month, String sealPin);

    void updateUserInfo(User user, String sealPin);

    void updateEntInfo(Enterprise enterprise, String sealPin);

    CertOperWithoutPin setContext(Context context);
}
