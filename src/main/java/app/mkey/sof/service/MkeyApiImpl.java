/*
 * Builds request parameter maps for the M-Key certificate and key service and hands each one to
 * NetRequestHelper along with an endpoint taken from ApiUrls. Every public method follows the same
 * shape: create a fresh HashMap, add optional strings only when ParamUtils reports them non-empty
 * (some also enforce a maximum length), add primitive fields unconditionally, then call
 * requestAsync with the caller's callback or requestSync, which returns a NetResultVo. The only
 * shared state is the Context field, read each time a request is built, so requests built after
 * setContext use the new one. User and Enterprise arguments pass through encryptSensitiveInfo,
 * which encrypts identity fields with the AesCipher singleton before they enter the map. The
 * terminal-report method also gathers model, OS version, maker and a device identifier through
 * SystemInfoUtil.
 */
package app.mkey.sof.service;

import android.content.Context;
import android.provider.Settings;

import app.cert.apply.sof.NetworkService;

import com.google.gson.Gson;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.utils.AesCipher;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.SystemInfoUtil;
import com.renlelio.mkey.sof.utils.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * M-Key对外接口实现类
 *
 */
public class MkeyApiImpl implements NetworkService {

    /**
     * Context used by every request method, both for NetRequestHelper calls and, in two methods,
     * for direct platform lookups (package name, ANDROID_ID); it is not final because setContext
     * replaces it.
     */
    private Context context;

    public MkeyApiImpl(Context context) {
        super();
        this.context = context;
    }

    /**
     * 传入新的Context
     */
    @Override
    public void setContext(Context context) {
        // Only the field is swapped; each method reads this.context when it builds its request, so
        // any request built afterwards goes through the new Context.
        this.context = context;
    }

    /**
     * 提交业务用户信息
     */
    @Override
    public void requestAsyncUpdateWithType(String busiUserName, String busiNo,
                                           String mkeyNo, String applicationName, NetResultCallBack resultCallBack) {
        // Each optional string is added only when non-empty, so an empty or missing value produces
        // no key at all rather than an empty entry; the server sees the key as absent.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(busiUserName)) {
            params.put("busiUserName", busiUserName);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        // Asynchronous: the result is delivered through resultCallBack and this method returns
        // nothing.
        NetRequestHelper.requestAsync(this.context, ApiUrls.uploadAppUrl, params,
                resultCallBack);
    }

    /**
     * 上报终端信息
     */
    @Override
    public void requestAsyncCancel(String busiNo, String mkeyNo, String applicationName,
                                   NetResultCallBack resultCallBack) {
        // Business identifiers are collected first; the device fields below are added on top of
        // them in the same map.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        // SystemInfoUtil is constructed inside the try, so a failure while building it or reading
        // any device property is caught here and the request below is still sent.
        try {
            SystemInfoUtil sif = new SystemInfoUtil(this.context);

            String model = sif.getModel();
            String osVersion = sif.getOsVersion();
            String maker = sif.getManufacturer();

            // The IMEI is read last so that the model, OS version and maker are already in hand if
            // the fallback below is needed.
            String imei = sif.getImei();

            // 取不到IMEI时改用ANDROID_ID
            if (ParamUtils.isEmpty(imei)) {
                // When SystemInfoUtil yields an empty IMEI, the Settings.Secure ANDROID_ID is
                // substituted and sent under the same "imei" key, so the server cannot tell which
                // source the value came from.
                imei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                LogUtils.logInfo("imei",
                        "------------------>>" + imei);
            }

            // These five puts run only after every getter has succeeded, so the map carries either
            // all device fields or none of them; "os" is the fixed string "Android" here, whereas
            // requestAsyncDelete sends the integer 1 under the same key.
            params.put("imei", imei);
            params.put("maker", maker);
            params.put("os", "Android");
            params.put("osVersion", osVersion);
            params.put("model", model);
        } catch (Exception e) {
            // Reached when reading device data fails; the exception is only logged, and execution
            // continues to the request with just the business fields collected above.
            LogUtils.logInfo("\u83b7\u53d6\u8bbe\u5907", "\u8fdb\u5165\u8be5\u65b9\u6cd5");
            e.printStackTrace();
        }
        NetRequestHelper.requestAsync(this.context, ApiUrls.mkeyInitUrl, params,
                resultCallBack);
    }

    /**
     * 提交应用令牌
     */
    @Override
    public void requestAsyncDelete(String busiNo, String businessUserName, String appToken,
                                   NetResultCallBack resultCallBack) {
        // Collects the business number, user name and token, each skipped when empty, before the
        // fixed fields are appended.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(businessUserName)) {
            params.put("businessUserName", businessUserName);
        }
        if (!ParamUtils.isEmpty(appToken)) {
            params.put("appToken", appToken);
        }
        // The app's own package name is always included and read from the Context at call time, so
        // this method needs a non-null Context even when every argument is empty.
        params.put("uniqueValue", context.getPackageName());
        // The OS is sent as the integer 1 in this request, not as a string.
        params.put("os", 1);
        NetRequestHelper.requestAsync(this.context, ApiUrls.interfaceUrl, params,
                resultCallBack);
    }

    /**
     * 申请个人证书
     *
     * @param certApplyNo 请求业务流水号
     */
    @Override
    public void applyUserCert(User user,
                              String containerName,
                              int algType,
                              String mkeyNo,
                              String applicationName,
                              String busiNo,
                              String certApplyNo,
                              int certType,
                              NetResultCallBack resultCallBack) {
        // Builds the personal certificate application request; the user, container and identifier
        // strings are optional, while algType and certType are always present.
        Map<String, Object> params = new HashMap<>();
        if (user != null) {
            // The server receives the encrypted form produced by encryptSensitiveInfo, not the
            // caller's object; if encryption throws, that helper returns null and the key is still
            // put with a null value.
            params.put("user", encryptSensitiveInfo(user));
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        // Primitive int values cannot be empty, so algType and certType are sent as given,
        // including 0.
        params.put("algType", algType);
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        params.put("certType", certType);
        NetRequestHelper.requestAsync(this.context, ApiUrls.uploadUserUrl, params,
                resultCallBack);
    }

    /**
     * 发送短信验证码
     *
     * @param busiNo 业务单号
     * @param mobile 手机号
     */
    @Override
    public void sendSmsCode(String busiNo, String mobile,
                            NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // Length guard: a busiNo longer than 16 characters is dropped silently instead of
        // truncated, so the request goes out without it; mobile below likewise must be at most 11
        // characters.
        if (!ParamUtils.isEmpty(busiNo) && busiNo.length() <= 16) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(mobile) && mobile.length() <= 11) {
            params.put("mobile", mobile);
        }
        NetRequestHelper.requestAsync(this.context, ApiUrls.checkWhitelistUrl, params,
                resultCallBack);
    }

    /**
     * 修改PIN码
     */
    @Override
    public NetResultVo changePin(String containerName, String applicationName, String mkeyNo,
                                 String newPin, String oldPin, String serialNumber) {
        // Each field has its own upper length (44 for container and application names, 32 for
        // mkeyNo, 100 for PINs and serial number); an over-long value is omitted rather than
        // rejected, so the caller gets a server response instead of a local error.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(applicationName) && applicationName.length() <= 44) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo) && mkeyNo.length() <= 32) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(newPin) && newPin.length() <= 100) {
            params.put("newPin", newPin);
        }
        if (!ParamUtils.isEmpty(oldPin) && oldPin.length() <= 100) {
            params.put("oldPin", oldPin);
        }
        if (!ParamUtils.isEmpty(serialNumber) && serialNumber.length() <= 100) {
            params.put("serialNumber", serialNumber);
        }
        // Synchronous variant: the NetResultVo from requestSync is returned straight to the
        // caller, so this call blocks until NetRequestHelper produces a result.
        return NetRequestHelper.requestSync(this.context, ApiUrls.updatePinUrl, params);
    }

    /**
     * 申请企业证书
     *
     * @param certApplyNo 请求业务流水号
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterprise,
                                    String containerName, int algType,
                                    String mkeyNo, String applicationName, String busiNo,
                                    String certApplyNo, int certType,
                                    NetResultCallBack resultCallBack) {
        // Builds the enterprise certificate application request in the same shape as
        // applyUserCert, with the Enterprise object in place of User.
        Map<String, Object> params = new HashMap<>();
        if (enterprise != null) {
            // Enterprise identity numbers are encrypted by encryptSensitiveInfo before being
            // stored; a failure there puts null under "enterprise".
            params.put("enterprise", encryptSensitiveInfo(enterprise));
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        params.put("algType", algType);

        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        params.put("certType", certType);

        NetRequestHelper.requestAsync(this.context, ApiUrls.uploadEntUrl, params,
                resultCallBack);
    }

    /**
     * 校验短信验证码
     */
    @Override
    public void requestAsyncUpdate(String busiNo, String mobile, String smsVeriCode, NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // Same 16/11 limits as sendSmsCode, plus a 6-character cap on the verification code; a
        // 7-character code is left out entirely.
        if (!ParamUtils.isEmpty(busiNo) && busiNo.length() <= 16) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(mobile) && mobile.length() <= 11) {
            params.put("mobile", mobile);
        }
        if (!ParamUtils.isEmpty(smsVeriCode) && smsVeriCode.length() <= 6) {
            params.put("smsVeriCode", smsVeriCode);
        }

        NetRequestHelper.requestAsync(this.context, ApiUrls.checkSmsCodeUrl, params,
                resultCallBack);
    }

    /**
     * 续签个人证书
     *
     * @param publicKey 公钥
     */
    @Override
    public void renewUserCert(User user,
                              String containerName, int algType, int certType, String mkeyNo,
                              String applicationName, String certApplyNo, String publicKey, String busiNo,
                              int month, String parameter, NetResultCallBack resultCallBack) {
        // Builds the personal certificate renewal request; compared with applyUserCert it also
        // carries a public key and a validity period in months.
        Map<String, Object> params = new HashMap<>();
        if (user != null) {
            params.put("user", encryptSensitiveInfo(user));
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        params.put("algType", algType);
        params.put("certType", certType);
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // month is always sent, even 0 or negative, since no range check is applied.
        params.put("month", month);
        // parameter is never omitted: null or empty becomes "", so the key is present in every
        // renewal request.
        params.put("parameter", ParamUtils.isEmpty(parameter)?"":parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.applyUserCertUrl, params,
                resultCallBack);
    }


    /**
     * 续签证书(根据证书编号)
     */
    @Override
    public void renewCertByNo(long certNo,
                              String publicKey, int month, String certApplyNo, String busiNo,
                              String parameter, String mkeyNo, String applicationName,
                              NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // certNo is a primitive long and is always sent, even when it is 0.
        params.put("certNo", certNo);
        LogUtils.logInfo("-------publicKey-------->", publicKey + "...");
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        params.put("month", month);
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // The "" default is assigned here but only stored after the mkeyNo and applicationName
        // checks, at the final put; the order does not matter in a HashMap.
        if (ParamUtils.isEmpty(parameter)) {
            parameter = "";
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        // Guaranteed non-null at this point by the defaulting above, so "parameter" is present in
        // every request from this method.
        params.put("parameter", parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.updateCertUrl, params,
                resultCallBack);
    }

    /**
     * 根据证书编号提交证书有效期
     */
    @Override
    public void freezeCert(long certNo, int month, String certApplyNo,
                           String busiNo, String parameter, String mkeyNo, String applicationName,
                           NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // Both certNo and month are unconditional, so this request always carries them even when
        // the optional string fields are all empty.
        params.put("certNo", certNo);
        params.put("month", month);
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // Same defaulting as renewCertByNo: a missing parameter is sent as an empty string, not
        // left out.
        if (ParamUtils.isEmpty(parameter)) {
            parameter = "";
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        params.put("parameter", parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.extendCertUrl, params,
                resultCallBack);
    }

    /**
     * 下载用户证书
     */
    @Override
    public void downloadUserCert(String scsn, String publicKey,
                                 String certApplyNo, String busiNo, User user,
                                 String mkeyNo, String applicationName, String containerName,
                                 String parameter,
                                 NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // scsn is put without an emptiness check, unlike the other strings, so a null or empty
        // scsn is still sent under its key.
        params.put("scsn", scsn);
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // The User is optional here; when present it is encrypted exactly as in applyUserCert.
        if (user != null) {
            params.put("user", encryptSensitiveInfo(user));
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        // Inline defaulting: "parameter" is always present, as "" when the argument is null or
        // empty.
        params.put("parameter", ParamUtils.isEmpty(parameter)?"":parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.reissueUserCertUrl, params,
                resultCallBack);
    }

    /**
     * 下载用户证书(根据证书编号)
     */
    @Override
    public void downloadCertByNo(long certNo, String publicKey,
                                 String certApplyNo, String busiNo, User user,
                                 String parameter, String mkeyNo, String applicationName,
                                 NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // Download by certificate number: certNo is always included, and the user and parameter
        // handling matches downloadUserCert.
        params.put("certNo", certNo);
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (user != null) {
            params.put("user", encryptSensitiveInfo(user));
        }
        // Defaulted to "" and stored at the end, so the key is always present.
        if (ParamUtils.isEmpty(parameter)) {
            parameter = "";
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        params.put("parameter", parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.updateCertUserUrl, params,
                resultCallBack);
    }

    /**
     * 续签企业证书
     *
     * @param publicKey 公钥
     */
    @Override
    public void renewEnterpriseCert(Enterprise enterprise,
                                    String publicKey, String containerName, String algType, int certType,
                                    String mkeyNo, String applicationName, String certApplyNo, String busiNo,
                                    int month, String parameter, NetResultCallBack resultCallBack) {
        // Enterprise renewal mirrors renewUserCert, except that algType arrives as a String here.
        Map<String, Object> params = new HashMap<>();
        if (enterprise != null) {
            params.put("enterprise", encryptSensitiveInfo(enterprise));
        }
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        // algType is put as the given String without an emptiness check, so a null value is still
        // sent under this key.
        params.put("algType", algType);
        params.put("certType", certType);
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // month and parameter are always present; parameter falls back to "" when empty.
        params.put("month", month);
        params.put("parameter", ParamUtils.isEmpty(parameter)?"":parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.applyEntCertUrl, params,
                resultCallBack);
    }

    /**
     * 下载企业证书
     */
    @Override
    public void downloadEnterpriseCert(String scsn,
                                       String publicKey, String certApplyNo, String busiNo,
                                       Enterprise enterprise, String mkeyNo, String applicationName,
                                       String containerName, String parameter,
                                       NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // As in downloadUserCert, scsn is stored unconditionally, while every other string is
        // optional.
        params.put("scsn", scsn);
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        if (enterprise != null) {
            params.put("enterprise", encryptSensitiveInfo(enterprise));
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        params.put("parameter", ParamUtils.isEmpty(parameter)?"":parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.reissueEntCertUrl, params,
                resultCallBack);
    }

    /**
     * 下载企业证书(根据证书编号)
     */
    @Override
    public void downloadEnterpriseCertByNo(long certNo,
                                           String publicKey, String certApplyNo, String busiNo,
                                           Enterprise enterprise, String parameter, String mkeyNo,
                                           String applicationName, NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // certNo is always present; the remaining fields follow the same optional pattern as
        // downloadCertByNo, with an Enterprise in place of a User.
        params.put("certNo", certNo);
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // A copy of the caller's Enterprise, encrypted, is added.
        if (enterprise != null) {
            params.put("enterprise", encryptSensitiveInfo(enterprise));
        }
        if (ParamUtils.isEmpty(parameter)) {
            parameter = "";
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        // Always present, as "" when no parameter was supplied.
        params.put("parameter", parameter);

        NetRequestHelper.requestAsync(this.context, ApiUrls.updateCertEntUrl, params,
                resultCallBack);
    }

    /**
     * 更新证书状态
     */
    @Override
    public void updateCertStatus(String containerName, String applicationName, String mkeyNo,
                                 long certNo, String certApplyNo, String busiNo,
                                 int certStatus, NetResultCallBack resultCallBack) {
        // Certificate status update: container, application, key, request and business identifiers
        // are optional, while certNo and certStatus are always sent.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        params.put("certNo", certNo);
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        // certStatus is sent as the raw int the caller gives; no value range is checked here.
        params.put("certStatus", certStatus);

        NetRequestHelper.requestAsync(this.context, ApiUrls.updateCertStatusUrl, params,
                resultCallBack);
    }

    /**
     * 注销证书
     */
    @Override
    public void cancelCert(String applicationName, String mkeyNo,
                           String containerName, String certApplyNo, String busiNo,
                           long certNo, NetResultCallBack resultCallBack) {
        // Cancellation request: the five identifying strings are each optional, and certNo is
        // always appended last.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(applicationName)) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo)) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(containerName)) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        params.put("certNo", certNo);

        NetRequestHelper.requestAsync(this.context, ApiUrls.regainCertInfoUrl, params,
                resultCallBack);
    }

    /**
     * 记录操作日志
     */
    @Override
    public void reportOperationLog(String busiUserName, int operation, int result,
                                   String code, String failReason, String operationTime,
                                   String parameter, NetResultCallBack resultCallBack) {
        // Operation log entry: operation and result are ints and always present; code is the only
        // optional field among the log values.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(busiUserName)) {
            params.put("busiUserName", busiUserName);
        }
        params.put("operation", operation);
        params.put("result", result);

        if (!ParamUtils.isEmpty(code)) {
            params.put("code", code);
        }
        // failReason is always sent, as "" on success or when no reason is given, so the key
        // exists in every log entry.
        params.put("failReason", ParamUtils.isEmpty(failReason) ? "" : failReason);
        // parameter is defaulted here but stored after operationTime; both are always present.
        String parameterValue = ParamUtils.isEmpty(parameter) ? "" : parameter;
        // Only null maps to "" for operationTime; an empty string is passed through as is, unlike
        // the ParamUtils checks used for the other fields.
        params.put("operationTime", operationTime != null ? operationTime : "");
        params.put("parameter", parameterValue);

        NetRequestHelper.requestAsync(this.context, ApiUrls.recordUserLogUrl, params,
                resultCallBack);
    }

    /**
     * 传递对称密钥
     *
     * @param symKey             对称密钥
     * @param algModel           算法模式
     * @param publicKey          公钥
     * @param sm1DigitalEnvelope SM1数字信封
     * @param resultCallBack
     */
    @Override
    public void sendSymmetricKey(String symKey, String algModel,
                                 String publicKey, String sm1DigitalEnvelope, NetResultCallBack resultCallBack) {
        // Symmetric key transfer: symKey, publicKey and the envelope are optional, while algModel
        // is always sent.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(symKey)) {
            params.put("symKey", symKey);
        }
        // algModel is put without a check, so a null value is still sent under this key.
        params.put("algModel", algModel);
        if (!ParamUtils.isEmpty(publicKey)) {
            params.put("publicKey", publicKey);
        }
        if (!ParamUtils.isEmpty(sm1DigitalEnvelope)) {
            params.put("sm1DigitalEnvelope", sm1DigitalEnvelope);
        }

        NetRequestHelper.requestAsync(this.context, ApiUrls.parseDisEnvUrl, params,
                resultCallBack);
    }

    /**
     * 申请密钥对
     *
     * @param keyLength      密钥位数, 256/1024/2048 转换为 1/2/3, 其他为 0
     * @param resultCallBack
     */
    @Override
    public void generateKeyPair(String certApplyNo, String busiNo,
                                int algType, int keyLength,
                                NetResultCallBack resultCallBack) {
        // Key pair request: the two identifiers are optional, algType is always sent, and the bit
        // length is converted to a code below.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(certApplyNo)) {
            params.put("certApplyNo", certApplyNo);
        }
        if (!ParamUtils.isEmpty(busiNo)) {
            params.put("busiNo", busiNo);
        }
        params.put("algType", algType);
        // Maps the bit length to the code the request carries: 256 gives 1, 1024 gives 2, 2048
        // gives 3; any other value, such as 512 or 4096, gives 0.
        int algKeyLen;
        if (keyLength == 256) {
            algKeyLen = 1;

        } else if (keyLength == 1024) {
            algKeyLen = 2;
        } else if (keyLength == 2048) {
            algKeyLen = 3;
        } else {
            algKeyLen = 0;
        }
        // The converted code, not the original keyLength, is what is sent.
        params.put("algKeyLen", algKeyLen);

        NetRequestHelper.requestAsync(this.context, ApiUrls.getPubKeyTypeUrl, params,
                resultCallBack);
    }

    /**
     * 验证PIN码
     */
    @Override
    public void verifyPin(String containerName, String applicationName, String mkeyNo,
                          String pin, String serialNumber,
                          NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        // PIN verification uses the same 44/44/32/100 limits as changePin, but a 32-character cap
        // on serialNumber where changePin allows 100; over-long values are dropped.
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(applicationName) && applicationName.length() <= 44) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo) && mkeyNo.length() <= 32) {
            params.put("mkeyNo", mkeyNo);
        }
        if (!ParamUtils.isEmpty(pin) && pin.length() <= 100) {
            params.put("pin", pin);
        }
        // A 33-character serial number would be omitted here, though changePin would still accept
        // it.
        if (!ParamUtils.isEmpty(serialNumber) && serialNumber.length() <= 32) {
            params.put("serialNumber", serialNumber);
        }

        // Unlike changePin, PIN verification is asynchronous and reports through the callback.
        NetRequestHelper.requestAsync(this.context, ApiUrls.genPartPublickeyUrl, params,
                resultCallBack);
    }

    /**
     * 对摘要签名
     *
     * @param partSignValue 部分签名值
     * @param abstractValue 摘要值
     */
    @Override
    public NetResultVo signAbstract(String containerName, String applicationName, String mkeyNo,
                                    String partSignValue, String abstractValue, String pin, String serialNumber) {
        // Signature request: identifiers, abstract value, PIN and serial number are length-capped,
        // but partSignValue has no length limit.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(applicationName) && applicationName.length() <= 44) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo) && mkeyNo.length() <= 32) {
            params.put("mkeyNo", mkeyNo);
        }
        // Only emptiness is checked for partSignValue, so any length is forwarded.
        if (!ParamUtils.isEmpty(partSignValue)) {
            params.put("partSignValue", partSignValue);
        }
        if (!ParamUtils.isEmpty(abstractValue) && abstractValue.length() <= 100) {
            params.put("abstractValue", abstractValue);
        }
        if (!ParamUtils.isEmpty(pin) && pin.length() <= 100) {
            params.put("pin", pin);
        }
        if (!ParamUtils.isEmpty(serialNumber) && serialNumber.length() <= 32) {
            params.put("serialNumber", serialNumber);
        }

        // Synchronous: the caller receives the NetResultVo directly and must handle it on the
        // calling thread.
        return NetRequestHelper.requestSync(this.context, ApiUrls.genPartSignValueUrl, params);
    }

    /**
     * 解密数据
     */
    @Override
    public NetResultVo decryptWithPin(String containerName, String applicationName, String mkeyNo,
                                      String t1, String pin, String serialNumber) {
        // Decryption request with the same field limits as signAbstract; the ciphertext part is
        // capped at 100 characters.
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(applicationName) && applicationName.length() <= 44) {
            params.put("applicationName", applicationName);
        }
        if (!ParamUtils.isEmpty(mkeyNo) && mkeyNo.length() <= 32) {
            params.put("mkeyNo", mkeyNo);
        }
        // The t1 argument is sent under the upper-case key "T1", unlike the lower-camel keys used
        // elsewhere.
        if (!ParamUtils.isEmpty(t1) && t1.length() <= 100) {
            params.put("T1", t1);
        }
        if (!ParamUtils.isEmpty(pin) && pin.length() <= 100) {
            params.put("pin", pin);
        }
        if (!ParamUtils.isEmpty(serialNumber) && serialNumber.length() <= 32) {
            params.put("serialNumber", serialNumber);
        }

        // Returned synchronously, like changePin and signAbstract.
        return NetRequestHelper.requestSync(this.context, ApiUrls.partDecryptUrl, params);
    }

    /**
     * 对实名信息加密
     *
     */
    private Object encryptSensitiveInfo(Object entity) {
        // Encrypts a copy, so the caller's User or Enterprise keeps its plain values, and a second
        // call with the same object sends them encrypted once, as the first did.
        AesCipher aesCipher = AesCipher.getInstance();
        // Dispatch uses exact runtime class equality, so only an object whose class is exactly
        // User or Enterprise gets encrypted; any other object falls through to the final return
        // unchanged.
        if (entity.getClass() == User.class) {
            // The Gson serialize-then-parse round trip produces a new User built from the
            // original's JSON fields, and only that new instance is modified below.
            User user = new Gson().fromJson(new Gson().toJson(entity), User.class);

            if (user != null) {
                // All three plain values are read before any setter runs, so each encrypt call
                // receives the original text.
                String name = user.getUserName();
                String idCard = user.getCardNo();
                String phoneNumber = user.getMobile();

                // One try covers all three fields, so if any encryption throws, the whole copy is
                // discarded, even when some fields were already encrypted.
                try {
                    if (!ParamUtils.isEmpty(name)) {
                        user.setUserName(aesCipher.encrypt(name));
                    }
                    if (!ParamUtils.isEmpty(idCard)) {
                        user.setCardNo(aesCipher.encrypt(idCard));
                    }
                    if (!ParamUtils.isEmpty(phoneNumber)) {
                        user.setMobile(aesCipher.encrypt(phoneNumber));
                    }
                } catch (Exception e) {
                    // On failure null is returned; callers put that null into their parameter map
                    // under "user", so the request still goes out without user data.
                    user = null;
                }
            }

            return user;
        } else if (entity.getClass() == Enterprise.class) {
            // Same Gson copy approach for Enterprise; only the credit code, registration number,
            // organization code and taxpayer number are encrypted, and other fields stay as in the
            // copy.
            Enterprise enterprise = new Gson().fromJson(new Gson().toJson(entity), Enterprise.class);

            if (enterprise != null) {

                String entCreditCode = enterprise.getEntCreditCode();
                String businessLicenseNo = enterprise.getEntRegNo();// 营业执照编号
                String entOrgCode = enterprise.getEntOrgCode();
                String entTINNo = enterprise.getEntTINNo();
                // As with User, any single encryption failure discards the entire copy rather than
                // sending a partly encrypted enterprise.
                try {
                    if (!ParamUtils.isEmpty(entCreditCode)) {
                        enterprise.setEntCreditCode(aesCipher.encrypt(entCreditCode));
                    }

                    if (!ParamUtils.isEmpty(businessLicenseNo)) {
                        enterprise.setEntRegNo(aesCipher.encrypt(businessLicenseNo));
                    }
                    if (!ParamUtils.isEmpty(entOrgCode)) {
                        enterprise.setEntOrgCode(aesCipher.encrypt(entOrgCode));
                    }
                    if (!ParamUtils.isEmpty(entTINNo)) {
                        enterprise.setEntTINNo(aesCipher.encrypt(entTINNo));
                    }

                } catch (Exception e) {
                    // The null result ends up under the "enterprise" key in the caller's map.
                    enterprise = null;
                }
            }
            return enterprise;
        }
        // Any other type is returned as the same object, with nothing encrypted.
        return entity;
    }

    /**
     * 提交签名数据
     */
    @Override
    public NetResultVo requestSync(String busiNo, String applicationNo,
                                   String containerName, String signData,
                                   String busiUserName) {
        Map<String, Object> params = new HashMap<>();
        // Signature record upload: busiNo at most 16, applicationNo at most 19, containerName at
        // most 44, signData at most 4096 and busiUserName at most 50 characters; a value over its
        // cap is omitted, so, for example, a 4097-character signature is not sent.
        if (!ParamUtils.isEmpty(busiNo) && busiNo.length() <= 16) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(applicationNo) && applicationNo.length() <= 19) {
            params.put("applicationNo", applicationNo);
        }
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        if (!ParamUtils.isEmpty(signData) && signData.length() <= 4096) {
            params.put("signData", signData);
        }
        if (!ParamUtils.isEmpty(busiUserName) && busiUserName.length() <= 50) {
            params.put("busiUserName", busiUserName);
        }
        // Synchronous: the NetResultVo is returned to the caller instead of going through a
        // callback.
        return NetRequestHelper.requestSync(this.context, ApiUrls.synchroSignRecordUrl,
                params);
    }

    /**
     * Application query: applicationNo is capped at 44 characters here, while requestSync caps it
     * at 19, so a 30-character number is sent by this method but dropped by requestSync.
     */
    @Override
    public void queryCertApplication(String busiNo, String applicationNo,
                                     String containerName, NetResultCallBack resultCallBack) {
        Map<String, Object> params = new HashMap<>();
        if (!ParamUtils.isEmpty(busiNo) && busiNo.length() <= 16) {
            params.put("busiNo", busiNo);
        }
        if (!ParamUtils.isEmpty(applicationNo) && applicationNo.length() <= 44) {
            params.put("applicationNo", applicationNo);
        }
        if (!ParamUtils.isEmpty(containerName) && containerName.length() <= 44) {
            params.put("containerName", containerName);
        }
        // Asynchronous; the result arrives through resultCallBack.
        NetRequestHelper.requestAsync(this.context, ApiUrls.getCertDataUrl,
                params, resultCallBack);
    }

}
