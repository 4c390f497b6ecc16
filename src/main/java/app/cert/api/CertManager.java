/*
 * Declares the certificate operations for users and enterprises: generating CSRs, applying for,
 * reapplying for, updating and delaying certificates, changing certificate status, and importing
 * or saving keys, plus lookups of stored certificates. Most operations are void and report through
 * a callback type specific to each, while lookups such as listUserCerts, getDefaultUserCert,
 * getCertByAlias, getCertByIndex and verifyKeyInfo return their result directly. The user and
 * enterprise halves mirror each other, each with a plain form, an Alt form with an identical
 * parameter list, and a WithPin form that adds a pin String. init and checkWhiteList are the only
 * methods that take an Android Context.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import java.util.List;

/**
 * Certificate manager interface.
 */
public interface CertManager {
    /**
     * The result comes only through callBack. applyUserCertByType has this exact signature, so a
     * call site can switch between the two without the compiler noticing, while
     * applyUserCertWithPin adds a pin right after user.
     */
    void applyUserCert(User user, int certIndex, String container, ApplyUserCertCallBack callBack) ;
    /**
     * genUserCsr and genUserCsrAlt take only the user and a callback, with no container, unlike
     * the apply methods; genUserCsrWithPin adds a pin.
     */
    void genUserCsr (User user , GenUserCSRCallBack callBack) ;
    void genUserCsrAlt (User user , GenUserCSRCallBack callBack) ;
    void applyUserCertByType(User user, int certIndex, String container, ApplyUserCertCallBack callBack) ;
    void applyUserCertWithPin(User user, String pin , int certIndex, String container, ApplyUserCertCallBack callBack) ;
    void genUserCsrWithPin (User user , String pin ,GenUserCSRCallBack callBack) ;
    /**
     * Returns the container as a plain String, the same type that the container parameters of the
     * apply, update and reapply methods take.
     */
    String getDefaultContainer();
    void updateUserInfo (User user , String container, UpdateUserInfoCallBack callBack) ;
    /**
     * Reapplying names its target by a String certId, whereas applying takes an int certIndex.
     */
    void reapplyUserCert(User user, String certId, String container, ReApplyUserCertCallBack callBack);
    void updateUserInfoAlt (User user , String container, UpdateUserInfoCallBack callBack) ;
    void updateUserInfoWithPin (User user ,String pin , String container, UpdateUserInfoCallBack callBack) ;
    void reapplyUserCertAlt(User user, String certId, String container, ReApplyUserCertCallBack callBack);
    void reapplyUserCertWithPin(User user, String pin , String certId, String container, ReApplyUserCertCallBack callBack);
    void init(Context context);
    void checkWhiteList (Context context, CheckWhiteListCallBack callBack) ;
    /**
     * Apply enterprise certificate.
     *
     * @param enterprise   the enterprise
     * @param container    the container
     * @param callBack     the call back
     */
    void applyEnterpriseCert (Enterprise enterprise, int certIndex, String container, ApplyEnterpriseCertCallBack callBack) ;
    /**
     * Generate enterprise CSR.
     *
     * @param enterprise    the enterprise
     * @param callBack      the call back
     */
    void genEnterpriseCsr (Enterprise enterprise , GenEnterpriseCSRCallBack callBack) ;
    void genEnterpriseCsrAlt (Enterprise enterprise , GenEnterpriseCSRCallBack callBack) ;
    void applyEnterpriseCertByType(Enterprise enterprise, int certIndex, String container, ApplyEnterpriseCertCallBack callBack) ;
    void applyEnterpriseCertWithPin (Enterprise enterprise, String pin , int certIndex, String container, ApplyEnterpriseCertCallBack callBack);
    void genEnterpriseCsrWithPin (Enterprise enterprise , String pin , GenEnterpriseCSRCallBack callBack) ;
    void updateEnterpriseInfo (Enterprise enterprise , String container, UpdateEntInfoCallBack callBack) ;
    void reapplyEnterpriseCert(Enterprise enterprise, String certId, String container, ReApplyEnterpriseCertCallBack callBack) ;

    void updateEnterpriseInfoAlt (Enterprise enterprise , String container, UpdateEntInfoCallBack callBack) ;
    void updateEnterpriseInfoWithPin (Enterprise enterprise ,String pin , String container, UpdateEntInfoCallBack callBack) ;
    void reapplyEnterpriseCertAlt(Enterprise enterprise, String certId, String container, ReApplyEnterpriseCertCallBack callBack) ;
    void reapplyEnterpriseCertWithPin(Enterprise enterprise, String pin , String certId, String container, ReApplyEnterpriseCertCallBack callBack);


    /**
     * saveKey, release and importKeyPair return void and take no callback, so no outcome is
     * reported through these signatures.
     */
    void saveKey (String pkBuf, String pwd,String session,Long sessionLength) ;
    void release(Long createHandle ) ;
    /**
     * Takes pin, container and an EncKeyInfo and answers synchronously with a boolean.
     */
    boolean verifyKeyInfo (String encFormat, String pin, EncKeyInfo encKeyInfoVo , String container);

    /**
     * Takes two pin strings, pin and signPin, and mixes boxed Long with primitive int for its
     * numeric arguments, so null compiles for capReserved or cfLength but not for capReservedl.
     */
    void importKeyPair (String encFormat, String pin, String signPin, String appKey, String isTceRoot, String isAutoCs, Long capReserved, String oldContainer, Long cfLength, String cfData, int capReservedl, boolean useAltAlg) ;

    List<UserCert > listUserCerts() ;

    UserCert getDefaultUserCert() ;

    String exportEncryptCert();

    String getCertByAlias(String alias);

    String getCertByIndex (int index);
    /**
     * Certificate indexes are int here and in delayCert, but updateCertStatus below takes a long
     * certIndex together with an appName.
     */
    void updateCertWithoutPin (int index, String container, UpdateCertCallBack callBack) ;
    void updateCert (int index, String container, UpdateCertCallBack callBack) ;
    void updateCertWithPin (int index, String pin , String container, UpdateCertCallBack callBack) ;
    void updateCertStatus(long certIndex , String appName , UpdateCertStatusCallBack callBack) ;
    void delayCert (int index, String container, DelayCertCallBack callBack) ;

}
