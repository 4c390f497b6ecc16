/*
 * Bridges requests from a web page to a certificate and key library. Each public method reads its
 * arguments from the params JSON given to the constructor, calls one of the shared handles held in
 * CryptoHandles, and answers through the callback. The init methods set up those handles:
 * initCertOper fills certOperator, initSignature fills signatureHelper and initAsymmetricCert
 * fills keyHelper. The methods that use a handle work with whichever one is current, so the
 * matching init call must come first. The apply, re-apply, delay and update requests do not answer
 * from here; they register the callback with MainActivity and start the operation with
 * MainActivity.activity as context.
 */
package com.quaralia.app.util;

import android.util.Base64;
import android.webkit.WebView;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.security.AesUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.api.ContextCipher;

public class CertBridge {

    /**
     * Request arguments. Every method reads them through optString, which gives an empty string
     * for an absent key, so missing fields arrive as "" rather than null.
     */
    private JSONObject params;
    private final Callback callback;
    /**
     * Only its context is used, to give the library handles a Context for the requests that answer
     * directly.
     */
    private WebView webView;
    /**
     * Key passed to AesUtil both when savePinCache encrypts a PIN and when getCachedPin decrypts
     * it; both sides must use the same value or a cached PIN cannot be read back.
     */
    private String secretKey = "";

    /**
     * viewHost is accepted but not kept; the object stores only what the request methods read
     * later.
     */
    public CertBridge(EJSHost viewHost, WebView webView, JSONObject params, Callback callback) {
        this.webView = webView;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 申请企业证书
     */
    public void applyEnterpriseCert2() {
        String pin = params.optString("pin");
        // month must be an integer string such as "12": an absent key yields "", and parseInt then
        // throws before any Enterprise is built.
        int month = Integer.parseInt(params.optString("month"));
        String entName = params.optString("");
        String entCreditCode = params.optString("entCreditCode");
        String entRegNo = params.optString("");
        String entOrgCode = params.optString("entOrgCode");
        String entTinNo = params.optString("");
        String province = params.optString("province");
        String city = params.optString("city");
        String country = params.optString("country");
        String zipCode = params.optString("zipCode");
        String email = params.optString("email");
        String fax = params.optString("");
        String contactMan = params.optString("contactMan");
        String contactCardType = params.optString("contactCardType");
        String contactCardNo = params.optString("contactCardNo");
        String contactGander = params.optString("contactGender");
        String contactEmail = params.optString("contactEmail");
        String contactMoblie = params.optString("contactMoblie");
        String contactAddress = params.optString("contactAddress");
        String contactZipCode = params.optString("contactZipCode");
        String contactProvince = params.optString("contactProvince");
        String contactCity = params.optString("contactCity");
        String contactUnit = params.optString("contactUnit");
        String contactOrg = params.optString("contactOrg");
        // Each field is copied only when non-empty, so an absent key leaves the Enterprise's own
        // value in place instead of overwriting it with "".
        Enterprise ent = new Enterprise();
        // Card type and gender are numeric codes; a non-empty value that is not an integer makes
        // parseInt throw here.
        if (!"".equals(contactCardType)) {
            ent.setContactCardType(Integer.parseInt(contactCardType));
        }
        if (!"".equals(contactGander)) {
            ent.setContactGender(Integer.parseInt(contactGander));
        }
        if (!"".equals(city)) {
            ent.setCity(city);
        }
        if (!"".equals(contactAddress)) {
            ent.setContactAddress(contactAddress);
        }
        if (!"".equals(contactCardNo)) {
            ent.setContactCardNo(contactCardNo);
        }
        if (!"".equals(contactCity)) {
            ent.setContactCity(contactCity);
        }
        if (!"".equals(contactEmail)) {
            ent.setContactEmail(contactEmail);
        }
        if (!"".equals(contactMan)) {
            ent.setContactMan(contactMan);
        }
        if (!"".equals(contactMoblie)) {
            ent.setContactMoblie(contactMoblie);
        }
        if (!"".equals(contactOrg)) {
            ent.setContactOrg(contactOrg);
        }
        if (!"".equals(contactProvince)) {
            ent.setContactProvince(contactProvince);
        }
        if (!"".equals(contactUnit)) {
            ent.setContactUnit(contactUnit);
        }
        if (!"".equals(contactZipCode)) {
            ent.setContactZipCode(contactZipCode);
        }
        if (!"".equals(country)) {
            ent.setCountry(country);
        }
        if (!"".equals(email)) {
            ent.setEmail(email);
        }
        if (!"".equals(entCreditCode)) {
            ent.setEntCreditCode(entCreditCode);
        }
        if (!"".equals(entName)) {
            ent.setEntName(entName);
        }
        if (!"".equals(entOrgCode)) {
            ent.setEntOrgCode(entOrgCode);
        }
        if (!"".equals(entRegNo)) {
            ent.setEntRegNo(entRegNo);
        }
        if (!"".equals(entTinNo)) {
            ent.setEntTINNo(entTinNo);
        }
        if (!"".equals(fax)) {
            ent.setFax(fax);
        }
        if (!"".equals(province)) {
            ent.setProvince(province);
        }
        if (!"".equals(zipCode)) {
            ent.setZipCode(zipCode);
        }

        // applyEnterpriseCert receives the activity but no callback, so the callback is handed to
        // MainActivity first; this method itself sends nothing to the page.
        MainActivity.setJsCallback(callback);
        // Relies on initCertOper having set CryptoHandles.certOperator. The activity, not the web
        // view, supplies the context here.
        CryptoHandles.certOperator.setContext(MainActivity.activity).applyEnterpriseCert(ent, pin, month, "");

    }

    /**
     * 使用指定的PIN对密文进行解密
     */
    public void decryptWithPin() {
        String inData = params.optString("");
        String pin = params.optString("pin");
        // Decrypts through the handle stored by initAsymmetricCert. A null or empty result counts
        // as failure, and the reason is then read from mKeyHelper's last error.
        String res = CryptoHandles.keyHelper.setContext(webView.getContext()).process(inData, pin);
        JsonObject responseJson = new JsonObject();
        if (res == null || "".equals(res)) {
            ResultVo result = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getLastError();
            responseJson.addProperty("msg", result.getResultDesc());
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", result.getResultCode() + "");
            // On failure the page receives status 0, with the numeric result code as the message
            // and the same code as a string under "code".
            callback.apply(0, result.getResultCode() + "", responseMap);
        } else {
            // On success the page receives "true" as msg, an empty code and the plaintext under
            // outData.
            responseJson.addProperty("msg", "true");
            responseJson.addProperty("code", "");
            responseJson.addProperty("outData", res);
            callback.applySuccess(responseJson);
        }
    }

    /**
     * 证书延期
     */
    public void delayCertApply() {
        // Same month rule as applyEnterpriseCert2; the extension is then started through
        // MainActivity in the same way.
        int month = Integer.parseInt(params.optString("month"));
        MainActivity.setJsCallback(callback);
        CryptoHandles.certOperator.setContext(MainActivity.activity).delayCert(month, "");
    }

    /**
     * 导出交换证书
     */
    public void exportExchangeCert() {
        // Returns whatever the current operator exports under "Cert" as a success; this method has
        // no error branch.
        String cert = CryptoHandles.certOperator.setContext(webView.getContext()).exportExChangeUserCert();
        JsonObject responseJson = new JsonObject();
        responseJson.addProperty("Cert", cert);
        callback.applySuccess(responseJson);
    }

    /**
     * 导出用户证书
     */
    public void exportUserCert2() {
        String cert = CryptoHandles.certOperator.setContext(webView.getContext()).exportUserCert();
        JsonObject responseJson = new JsonObject();
        responseJson.addProperty("Cert", cert);
        callback.applySuccess(responseJson);
    }

    /**
     * 初始化非对称加密解密接口
     */
    public void initAsymmetricCert() {
        // The certificate serial comes from preferences under ejs_certapplyno, not from the
        // request; only userCN and algorithm come from params.
        String certSerial = PreferenceUtil.getString("ejs_certapplyno");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");
        ContextCipher keyHelper = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getAsymmetricInstance(certSerial, userCN, algorithm);
        // The new handle replaces CryptoHandles.keyHelper only on success. A failed init therefore
        // leaves the previous handle in use for decryptData, decryptWithPin and encryptData.
        if (keyHelper != null) {
            callback.applySuccess();
            CryptoHandles.keyHelper = keyHelper;
        } else {
            callback.applyFail("");
        }
    }

    /**
     * 获取证书关键信息
     */
    public void getCertInfo() {
        JsonObject responseJson = new JsonObject();
        // Names are listed in the operator's numbering: the name at index i receives getCertInfo(i
        // + 1). For example, "version" is item 1, "serial" item 3 and "subject_Email" item 19, so
        // reordering the array changes which value each name gets.
        String[] items = new String[]{"version", "subject_CN", "serial", "issuer_C", "issuer_O", "issuer_OU",
                "issuer_ST", "issuer_CN", "issuer_L", "issuer_Email", "notBeforeTime", "notAfterTime", "subject_C", "subject_O", "subject_OU", "subject_ST", "", "subject_L", "subject_Email"};
        for (int i = 0; i < items.length; i++) {
            responseJson.addProperty(items[i], CryptoHandles.certOperator.setContext(webView.getContext()).getCertInfo(i + 1));
        }
        callback.applySuccess(responseJson);

    }

    /**
     * 初始化证书接口
     */
    public void initCertOper() {
        String certSerial = PreferenceUtil.getString("ejs_certapplyno");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");
        String algKeyLen = params.optString("algKeyLen");
        String isDouble = params.optString("isDouble");
        int keyLen = 0;
        try {
            // algKeyLen must be an integer string; if parsing fails the request fails at once and
            // the current operator is kept.
            keyLen = Integer.parseInt(algKeyLen);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail("");
            return;
        }
        // Only "1" selects a dual certificate; any other value, including an absent key, requests
        // a single one.
        boolean isDualCert = "1".equals(isDouble) ? true : false;
        // The old operator is cleared before a new one is requested. After a failed init,
        // certOperator is whatever getCertOperInstance returned rather than the previous operator,
        // unlike the keyHelper and signatureHelper inits.
        CryptoHandles.certOperator = null;
        CryptoHandles.certOperator = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getCertOperInstance(certSerial, userCN, algorithm, keyLen, isDualCert);
        String tag = CryptoHandles.mKeyHelper.getLastError().getResultDesc() + CryptoHandles.mKeyHelper.getLastError().getResultCode();
        if (CryptoHandles.certOperator != null) {
            callback.applySuccess();
        } else {
            callback.applyFail("");
        }
    }

    /**
     * 获取缓存的PIN
     */
    public void getCachedPin() {
        // The cache entry is keyed by the logged-in user's userguid. An empty stored value means
        // nothing is cached, and the page gets an empty pin with isCache "0".
        String pinCache = PreferenceUtil.getString(AppSession.getInstance().getUserInfo().optString("userguid"));
        if ("".equals(pinCache)) {
            JsonObject responeJson = new JsonObject();
            responeJson.addProperty("pin", "");
            responeJson.addProperty("isCache", "0");
            callback.applySuccess(responeJson);
        } else {
            JsonObject responeJson = new JsonObject();
            // Otherwise the stored ciphertext is decrypted with secretKey and returned with
            // isCache "1".
            responeJson.addProperty("pin", AesUtil.decrypt(secretKey, pinCache));
            responeJson.addProperty("isCache", "1");
            callback.applySuccess(responeJson);
        }
    }

    /**
     * 获取数字证书列表
     */
    public void listCertSerials() {
        // Each serial is followed by a comma, so serials s1 and s2 give "s1,s2,"; the page must
        // drop the trailing empty piece. A null user list and an empty list both succeed with data
        // "".
        String dataStr = "";
        UserCert uc = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getUserList();
        if (uc != null) {
            for (int i = 0; i < uc.getCertList().size(); i++) {
                dataStr += ((CertInfo) uc.getCertList().get(i)).getSerial() + ",";
            }
            JsonObject repose = new JsonObject();
            repose.addProperty("data", dataStr);
            callback.applySuccess(repose);
        } else {
            JsonObject repose = new JsonObject();
            repose.addProperty("data", "");
            callback.applySuccess(repose);
        }
    }

    /**
     * 初始化签名验签接口
     */
    public void initSignature() {
        // Reads the serial and request fields as the other init methods do. On success the handle
        // becomes CryptoHandles.signatureHelper for signData; a failure leaves the previous helper
        // in place.
        String certSerial = PreferenceUtil.getString("ejs_certapplyno");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");
        String signAlgorithm = params.optString("");
        SignatureWithPin hdSign = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getSignatureInstance(certSerial, userCN, algorithm, signAlgorithm);
        ResultVo result = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getLastError();
        String tag = result.getResultDesc() + result.getResultCode();
        if (hdSign != null) {
            callback.applySuccess();
            CryptoHandles.signatureHelper = hdSign;
        } else {
            callback.applyFail("");
        }
    }

    /**
     * 修改PIN
     */
    public void changePin() {
        String oldPin = params.optString("oldPin");
        String newPin = params.optString("newPin");
        // modifyPIN reports only a boolean. On false, the detail comes from getLastError and is
        // sent as the message, with the numeric code as a string in the map.
        if (CryptoHandles.mKeyHelper.setContext(webView.getContext()).modifyPIN(oldPin, newPin)) {
            callback.applySuccess();
        } else {
            ResultVo result = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getLastError();
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", result.getResultCode() + "");
            callback.apply(0, result.getResultDesc(), responseMap);
        }
    }

    /**
     * 使用私钥进行解密
     */
    public void decryptData() {
        String inData = params.optString("");
        String pin = params.optString("pin");
        // Performs the same decryption as decryptWithPin. Here a failure uses the error
        // description as the message, and a success returns only outData.
        String priKeyDecrypt = CryptoHandles.keyHelper.setContext(webView.getContext()).process(inData, pin);
        if (priKeyDecrypt == null || "".equals(priKeyDecrypt)) {
            ResultVo result = CryptoHandles.mKeyHelper.setContext(webView.getContext()).getLastError();
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", result.getResultCode() + "");
            callback.apply(0, result.getResultDesc(), responseMap);
        } else {
            JsonObject responseJson = new JsonObject();
            responseJson.addProperty("outData", priKeyDecrypt);
            String logText = "priKeyDecrypt=" + priKeyDecrypt;
            callback.applySuccess(responseJson);
        }
    }

    /**
     * 使用证书进行加密
     */
    public void encryptData() {
        String inputData = params.optString("inputData");
        String cert = params.optString("cert");
        // Encrypts inputData for the certificate passed in the request, using the handle from
        // initAsymmetricCert; the result goes to applySuccess without being checked.
        String result = CryptoHandles.keyHelper.setContext(webView.getContext()).transform(cert, inputData);
        JsonObject responseJson = new JsonObject();
        responseJson.addProperty("", result);
        callback.applySuccess(responseJson);
    }

    /**
     * 重新申请企业证书
     */
    public void reApplyEnterpriseCert2() {
        // Builds the same Enterprise as applyEnterpriseCert2 from the same keys, and the two
        // copies must be changed together. This method takes certSerial from the request and reads
        // no month, so the month parsing failure cannot occur here.
        String pin = params.optString("pin");
        String certSerial = params.optString("certSerial");
        String entName = params.optString("");
        String entCreditCode = params.optString("entCreditCode");
        String entRegNo = params.optString("");
        String entOrgCode = params.optString("entOrgCode");
        String entTinNo = params.optString("");
        String province = params.optString("province");
        String city = params.optString("city");
        String country = params.optString("country");
        String zipCode = params.optString("zipCode");
        String email = params.optString("email");
        String fax = params.optString("");
        String contactMan = params.optString("contactMan");
        String contactCardType = params.optString("contactCardType");
        String contactCardNo = params.optString("contactCardNo");
        String contactGander = params.optString("contactGender");
        String contactEmail = params.optString("contactEmail");
        String contactMoblie = params.optString("contactMoblie");
        String contactAddress = params.optString("contactAddress");
        String contactZipCode = params.optString("contactZipCode");
        String contactProvince = params.optString("contactProvince");
        String contactCity = params.optString("contactCity");
        String contactUnit = params.optString("contactUnit");
        String contactOrg = params.optString("contactOrg");
        Enterprise ent = new Enterprise();
        if (!"".equals(contactCardType)) {
            ent.setContactCardType(Integer.parseInt(contactCardType));
        }
        if (!"".equals(contactGander)) {
            ent.setContactGender(Integer.parseInt(contactGander));
        }
        if (!"".equals(city)) {
            ent.setCity(city);
        }
        if (!"".equals(contactAddress)) {
            ent.setContactAddress(contactAddress);
        }
        if (!"".equals(contactCardNo)) {
            ent.setContactCardNo(contactCardNo);
        }
        if (!"".equals(contactCity)) {
            ent.setContactCity(contactCity);
        }
        if (!"".equals(contactEmail)) {
            ent.setContactEmail(contactEmail);
        }
        if (!"".equals(contactMan)) {
            ent.setContactMan(contactMan);
        }
        if (!"".equals(contactMoblie)) {
            ent.setContactMoblie(contactMoblie);
        }
        if (!"".equals(contactOrg)) {
            ent.setContactOrg(contactOrg);
        }
        if (!"".equals(contactProvince)) {
            ent.setContactProvince(contactProvince);
        }
        if (!"".equals(contactUnit)) {
            ent.setContactUnit(contactUnit);
        }
        if (!"".equals(contactZipCode)) {
            ent.setContactZipCode(contactZipCode);
        }
        if (!"".equals(country)) {
            ent.setCountry(country);
        }
        if (!"".equals(email)) {
            ent.setEmail(email);
        }
        if (!"".equals(entCreditCode)) {
            ent.setEntCreditCode(entCreditCode);
        }
        if (!"".equals(entName)) {
            ent.setEntName(entName);
        }
        if (!"".equals(entOrgCode)) {
            ent.setEntOrgCode(entOrgCode);
        }
        if (!"".equals(entRegNo)) {
            ent.setEntRegNo(entRegNo);
        }
        if (!"".equals(entTinNo)) {
            ent.setEntTINNo(entTinNo);
        }
        if (!"".equals(fax)) {
            ent.setFax(fax);
        }
        if (!"".equals(province)) {
            ent.setProvince(province);
        }
        if (!"".equals(zipCode)) {
            ent.setZipCode(zipCode);
        }
        // Same hand-off as applyEnterpriseCert2: the callback is registered with MainActivity and
        // no result is reported from this method.
        MainActivity.setJsCallback(callback);
        CryptoHandles.certOperator.setContext(MainActivity.activity).reApplyEnterpriseCert(ent, pin, certSerial, "");
    }

    /**
     * 保存PIN缓存
     */
    public void savePinCache() {
        String pin = params.optString("pin");
        String isCache = params.optString("isCache");
        // isCache "1" requires a non-empty pin and stores it encrypted under the user's userguid.
        // Any other isCache value clears the entry by writing "", which getCachedPin reads as
        // nothing cached.
        if ("1".equals(isCache)) {
            if ("".equals(pin)) {
                callback.applyFail("");
            } else {
                PreferenceUtil.putString(AppSession.getInstance().getUserInfo().optString("userguid"),
                        AesUtil.encrypt(secretKey, pin));
                callback.applySuccess();
            }

        } else {
            PreferenceUtil.putString(AppSession.getInstance().getUserInfo().optString("userguid"), "");
            callback.applySuccess();
        }
    }

    /**
     * 对数据签名
     */
    public void signData() {
        String inputData = params.optString("inputData");
        String pin = params.optString("pin");
        SignResultVo signResultVo;
        try {
            byte[] test = null;
            // inputData is decoded as Base64 before signing. The catch also covers
            // signDataWithByte, so an exception thrown while signing is reported as "ERROR BASE64"
            // too.
            test = Base64.decode(inputData, Base64.NO_WRAP);
            signResultVo = CryptoHandles.signatureHelper.setContext(webView.getContext()).signDataWithByte(test, pin);
        } catch (Exception e) {
            callback.applyFail("ERROR BASE64");
            return;
        }
        // A result code of 0 means the signature was made. Any other code reaches the page as
        // status 0, with the description as the message and the code as a string in the map.
        if (signResultVo.getResultCode() == 0) {
            String signData = signResultVo.getSignData();
            JsonObject result = new JsonObject();
            result.addProperty("signData", signData);
            callback.applySuccess(result);
        } else {
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", signResultVo.getResultCode() + "");
            callback.apply(0, signResultVo.getResultDesc(), responseMap);
        }
    }

    /**
     * 更新证书
     */
    public void updateCert3() {
        String pin = params.optString("pin");
        // month is converted with ValueUtils.toInt rather than Integer.parseInt, then passed with
        // the PIN to the operator after the callback is handed to MainActivity.
        int month = ValueUtils.toInt((Object) params.optString("month"));
        MainActivity.setJsCallback(callback);
        CryptoHandles.certOperator.setContext(MainActivity.activity).updateCert(pin, month, "");
    }
}
