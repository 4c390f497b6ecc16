package app.cert.apply;

import android.content.Context;

import app.cert.api.CertManager;
import app.cert.api.PinService;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.cert.apply.sof.WhiteListService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.ConfigConstants;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

public class CertApplier implements CertManager {

    /** 日志标签 */
    private static final String TAG_UPDATE = "---保存标识---->>";
    private static final String TAG_SOF_RESULT = "结果";
    private static final String TAG_PRIV_KEY = "---公钥结构体--->>>";
    private static final String TAG_USER_INFO_UPDATE = "---变更证书用户信息--->>>";
    private static final String TAG_PERSONAL_SUBJECT = "-------个人主题项-------->";
    private static final String TAG_ENT_SUBJECT = "-------企业主题项-------->";

    private Context context;
    private NetworkService netClient;
    private CryptoService containerOps;
    private CertificateOperations certParser;
    private WhiteListService userStore;
    private PinService pinChecker;
    private MKeyManager certStore;

    private Long containerHandle2;
    private Long containerHandle;
    private String keyId;
    private String busiNo;
    private String certApplyNo;
    private String userId;
    private String appName;
    private String algorithm;
    private String keyAlgorithm;
    private int algKeyLen;
    private int algorithmType;
    private Enterprise enterprise;
    private User user;
    private String pin;
    private String containerName;
    private int operationType;
    private boolean isReady = false;
    private ApplyCertResultVo applyResult;

    /**
     * 更新证书用户信息
     *
     * @param isUser 是否操作个人证书
     * @param userCert 公钥(Base64)
     * @param userCallBack 个人证书回调
     * @param entCallBack 企业证书回调
     */
    private void updateCertInfo(final boolean isUser,
                                final String info,
                                final long id,
                                final String userCert,
                                final UpdateUserInfoCallBack userCallBack,
                                final UpdateEntInfoCallBack entCallBack) {
        // The family string picks the numeric type sent to the server: RSA is 1, SM2 is 2 and
        // THRESHOLD is 3. Any other family leaves algorithmType at whatever an earlier call stored
        // in the field.
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        if ("RSA".equals(keyAlgorithm)) {
            algorithmType = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmType = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmType = 3;
        }

        netClient.queryKeyInfo(certApplyNo, busiNo, algorithmType, algKeyLen,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo vo) {
                        // Non-numeric blob types throw NumberFormatException here, before any
                        // callback runs.
                        int type = Integer.parseInt(vo.getPubKeyBlobType());
                        String pubKeyStruct = "";
                        // Only blob type 2 takes a subject string. Every other type passes an
                        // empty subject to signData.
                        if (type == 2) {
                            if (isUser) {
                                pubKeyStruct = buildSubject(user, null);
                            } else {
                                pubKeyStruct = buildSubject(null, enterprise);
                            }
                        }

                        byte[] pkcs10Bytes = null;
                        try {
                            // A decode failure stops the flow before signing and before any
                            // network update. The caller still gets exactly one callback with the
                            // failure code.
                            pkcs10Bytes = Base64Utils.decodeBase64(userCert);
                        } catch (Exception e) {
                            String code = null;
                            String msg = null;
                            if (isUser) {
                                // The code in the uploaded log is written in hexadecimal, while
                                // applyResult keeps the numeric code.
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                userCallBack.updateUserInfoCallBack(applyResult);
                            } else {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                                entCallBack.updateEntInfoCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName,
                                    userId, operationType,
                                    2, code, msg);
                            return;
                        }

                        int hashAlgo = CipherAlgorithms.toAlgorithmId(algorithm);
                        // Signing uses containerHandle2 and the stored pin fields, not the
                        // parameters. Both must be set before this method runs. The last argument
                        // is always 1 here.
                        String pubKey = certParser.signData(
                                containerHandle2, pin, type, pkcs10Bytes, pkcs10Bytes.length, pubKeyStruct, hashAlgo, 1);
                        LogUtils.logInfo(TAG_USER_INFO_UPDATE, TAG_PRIV_KEY + pubKey);
                        // An empty result from signData is treated as a signing failure and
                        // reported the same way as a decode failure.
                        if (ParamUtils.isEmpty(pubKey)) {
                            String code = null;
                            String msg = null;
                            if (isUser) {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                userCallBack.updateUserInfoCallBack(applyResult);
                            } else {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                                entCallBack.updateEntInfoCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName,
                                    userId, operationType,
                                    2, code, msg);
                            return;
                        }
                        // isUser alone decides which server call, which data object (user or
                        // enterprise) and which callback is used. The callback for the other kind
                        // is never invoked, so it may be null.
                        if (isUser) {
                            netClient.updateUserCertInfo(id, pubKey, certApplyNo, busiNo,
                                    user, "", keyId, appName,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo vo) {
                                            // 添加公钥结构头
                                            byte[] header = new byte[] {
                                                    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02,
                                                    0x01, 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04
                                            };
                                            // The header bytes are fixed and go in front of
                                            // userCert only after the server accepts the update.
                                            // The failure path sends the bare key onward.
                                            String certHeader = Base64Utils.encodeBase64(header);
                                            // The 27-byte header is a multiple of 3, so its Base64
                                            // form is exactly 36 characters with no '=' padding.
                                            // Appending userCert's Base64 text therefore gives
                                            // valid Base64 for the header bytes followed by
                                            // userCert's decoded bytes.
                                            String userCertHeader = certHeader + userCert;
                                            handleCertResponse(vo, info, userCertHeader,
                                                    new ApplyUserCertCallBack() {
                                                        @Override
                                                        public void applyUserCertCallBack(ApplyCertResultVo sarApplyCertResultVo) {
                                                            boolean ret;
                                                            // On success the container flag is set to
                                                            // pendingFlag and the application number is cleared
                                                            // before the result reaches the caller. On any other
                                                            // code the flag becomes modeThree.
                                                            if (sarApplyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                                                // The boolean result of setPinWithRetry is only
                                                                // logged. A failed flag write does not change the
                                                                // code reported to the caller.
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
                                                                sarApplyCertResultVo.setApplicationNo("");
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                            } else {
                                                                // Any non-OK result from handleCertResponse is
                                                                // replaced with the update-failed code, so the
                                                                // caller never sees the underlying code.
                                                                sarApplyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                                                sarApplyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                                String code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                                                String msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                                                LogUploader.addUserLog(appName, containerName,
                                                                        userId, operationType,
                                                                        2, code, msg);
                                                            }
                                                            userCallBack.updateUserInfoCallBack(sarApplyCertResultVo);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void getFailureResult(NetResultVo vo) {
                                            ResultVo resultVo = NetResultCode.toResultVo(vo);
                                            applyResult.setResultCode(resultVo.getResultCode());
                                            applyResult.setResultDesc(resultVo.getResultDesc());
                                            // Server failures are logged with the code in decimal,
                                            // unlike the hexadecimal codes used for local
                                            // failures.
                                            String code = Integer.toString(resultVo.getResultCode());
                                            String msg = resultVo.getResultDesc();
                                            // A rejected update also marks the container with
                                            // modeThree, the same as a failed response handling.
                                            boolean ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                            LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                            userCallBack.updateUserInfoCallBack(applyResult);
                                            LogUploader.addUserLog(appName, containerName,
                                                    userId, operationType,
                                                    2, code, msg);
                                        }
                                    });
                        } else {
                            netClient.updateEntCertInfo(id, pubKey, certApplyNo, busiNo,
                                    enterprise, "", keyId, appName,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo vo) {
                                            // 添加公钥结构头
                                            byte[] header = new byte[] {
                                                    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02,
                                                    0x01, 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04
                                            };
                                            // This repeats the header handling of the personal
                                            // branch. Both copies must stay byte-for-byte
                                            // identical.
                                            String certHeader = Base64Utils.encodeBase64(header);
                                            String userCertHeader = certHeader + userCert;
                                            handleCertResponse(vo, info, userCertHeader,
                                                    new ApplyUserCertCallBack() {
                                                        @Override
                                                        public void applyUserCertCallBack(ApplyCertResultVo sarApplyCertResultVo) {
                                                            boolean ret;
                                                            if (sarApplyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
                                                                sarApplyCertResultVo.setApplicationNo("");
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                            } else {
                                                                sarApplyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                                                sarApplyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                                String code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                                                String msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                                                LogUploader.addUserLog(appName, containerName,
                                                                        userId, operationType,
                                                                        2, code, msg);
                                                            }
                                                            entCallBack.updateEntInfoCallBack(sarApplyCertResultVo);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void getFailureResult(NetResultVo vo) {
                                            ResultVo resultVo = NetResultCode.toResultVo(vo);
                                            applyResult.setResultCode(resultVo.getResultCode());
                                            applyResult.setResultDesc(resultVo.getResultDesc());
                                            String code = Integer.toString(resultVo.getResultCode());
                                            String msg = resultVo.getResultDesc();
                                            boolean ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                            LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                            entCallBack.updateEntInfoCallBack(applyResult);
                                            LogUploader.addUserLog(appName, containerName,
                                                    userId, operationType,
                                                    2, code, msg);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo vo) {
                        // A failed key-info query happens before signing, so the container flag is
                        // left untouched here.
                        ResultVo resultVo = NetResultCode.toResultVo(vo);
                        applyResult.setResultCode(resultVo.getResultCode());
                        applyResult.setResultDesc(resultVo.getResultDesc());
                        String code = Integer.toString(resultVo.getResultCode());
                        String msg = resultVo.getResultDesc();
                        if (isUser) {
                            userCallBack.updateUserInfoCallBack(applyResult);
                        } else {
                            entCallBack.updateEntInfoCallBack(applyResult);
                        }
                        LogUploader.addUserLog(appName, containerName,
                                userId, operationType,
                                2, code, msg);
                    }
                });
    }

    /**
     * 构建主题项
     *
     * @param user 用户信息
     * @param enterprise 企业信息
     */
    private String buildSubject(User user, Enterprise enterprise) {
        // The subject is a list of "attribute,value;" pairs. For example, a user with name A, no
        // unit or org, and no country gives "commonName,A;countryName,CN;". If both arguments are
        // null, the result is the empty string.
        String subject = "";
        // When both a user and an enterprise are passed, only the user is used.
        if (user != null) {
            subject = "commonName," + user.getUserName() + ";";
            // Optional attributes are added only when non-empty, always in the same fixed order.
            if (!ParamUtils.isEmpty(user.getUnit())) {
                subject = subject + "organizationalUnitName," + user.getUnit() + ";";
            }
            if (!ParamUtils.isEmpty(user.getOrg())) {
                subject = subject + "organizationName," + user.getOrg() + ";";
            }
            if (!ParamUtils.isEmpty(user.getCity())) {
                subject = subject + "localityName," + user.getCity() + ";";
            }
            if (!ParamUtils.isEmpty(user.getProvince())) {
                subject = subject + "stateOrProvinceName," + user.getProvince() + ";";
            }
            // Country is always present. It falls back to "CN" when the user or enterprise gives
            // none.
            if (!ParamUtils.isEmpty(user.getCountry())) {
                subject = subject + "countryName," + user.getCountry() + ";";
            } else {
                subject = subject + "countryName," + "CN" + ";";
            }
            LogUtils.logInfo(TAG_PERSONAL_SUBJECT, subject);
        } else if (enterprise != null) {
            // The enterprise subject has no unit or organization attributes, only name, locality,
            // province and country.
            subject = "commonName," + enterprise.getEntName() + ";";
            if (!ParamUtils.isEmpty(enterprise.getCity())) {
                subject = subject + "localityName," + enterprise.getCity() + ";";
            }
            if (!ParamUtils.isEmpty(enterprise.getProvince())) {
                subject = subject + "stateOrProvinceName," + enterprise.getProvince() + ";";
            }
            if (!ParamUtils.isEmpty(enterprise.getCountry())) {
                subject = subject + "countryName," + enterprise.getCountry() + ";";
            } else {
                subject = subject + "countryName," + "CN" + ";";
            }
            LogUtils.logInfo(TAG_ENT_SUBJECT, subject);
        }
        return subject;
    }

    /**
     * 校验用户手机号是否在白名单中
     */
    @Override
    public void checkWhiteList(final Context context, final CheckWhiteListCallBack callBack) {
        // This local object is never used, because the callbacks receive their own WhiteListInfo
        // instances.
        final WhiteListInfo info = new WhiteListInfo();

        //将调用者传入的接口对象赋值到本地对象
        CheckWhiteListActivity.checkWhiteListCallBack = callBack;

        //获取白名单手机号
        userStore.checkWhiteListPhone(context, new WhiteListPhoneCallBack() {
            @Override
            public void whiteListPhoneCallBack(Context context, WhiteListInfo info) {
                //启动倒计时
                CheckWhiteListActivity.startCountDown();
                // The same phone is used both to send the code and to verify it, so the two
                // requests always refer to one number.
                final String phone = info.getPhone();
                netClient.sendVerificationCode(busiNo, phone, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo vo) {
                        // The input field is made focusable only after the server accepts the send
                        // request.
                        CheckWhiteListActivity.edit_auth.setFocusableInTouchMode(true);
                        CheckWhiteListActivity.edit_auth.setFocusable(true);
                        CheckWhiteListActivity.edit_auth.requestFocus();
                        //请求验证码成功后 弹出验证码输入框
                        userStore.requestVerificationCode(context, new VertificationCodeBack() {
                            @Override
                            public void vertificationCodeBack(
                                    Context context,
                                    WhiteListInfo info) {
                                String auth = info.getAuth();
                                //异步发送用户验证码  校验是否匹配
                                netClient.requestAsyncUpdate(
                                        busiNo,
                                        phone,
                                        auth,
                                        new NetResultCallBack() {
                                            @Override
                                            public void getFailureResult(NetResultVo vo) {
                                                ResultVo resultVo = NetResultCode.toResultVo(vo);
                                                callBack.checkWhiteListCallBack(resultVo);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo vo) {
                                                ResultVo resultVo = new ResultVo();
                                                // Only a check mark equal to defaultSuffix counts as
                                                // a match. Any other value reports
                                                // SAR_USER_ID_ILLEGAL and leaves the window open so
                                                // the user can try again.
                                                if (vo.getCheckMark().equals(ServiceConstants.defaultSuffix)) {
                                                    resultVo.setResultCode(ResultCode.SAR_OK.getCode());
                                                    resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
                                                    //关闭校验白名单窗口
                                                    CheckWhiteListActivity.closeActivity();
                                                } else {
                                                    resultVo.setResultCode(ResultCode.SAR_USER_ID_ILLEGAL.getCode());
                                                    resultVo.setResultDesc(ResultCode.SAR_USER_ID_ILLEGAL.getDesc());
                                                }
                                                // Exactly one callback is made per verification
                                                // attempt, whatever the result.
                                                callBack.checkWhiteListCallBack(resultVo);
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void getFailureResult(NetResultVo vo) {
                        // If sending the code fails, the code-entry step is never reached.
                        ResultVo resultVo = NetResultCode.toResultVo(vo);
                        callBack.checkWhiteListCallBack(resultVo);
                    }
                });
            }
        });
    }

    /**
     * 设置Pin码
     */
    private void setPin(final String pin, final SetPinResultCallBack callBack) {
        // An empty pin makes the user enter one through pinChecker. A non-empty pin is hashed and
        // stored directly with no prompt.
        if (ParamUtils.isEmpty(pin)) {
            pinChecker.setPin(new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, final PinResultVo vo) {
                    // A pin is stored only when the entry step reports SAR_OK. The result code
                    // passed back is then replaced with the store result.
                    if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                        int ret = storePin(vo.getSetPin());
                        vo.setResultCode(ret);
                        if (ret == ResultCodeEnum.SAR_OK.getCode()) {
                            // isReady becomes true only after the container pin is actually
                            // changed. A failure leaves it at its previous value.
                            isReady = true;
                        }
                    }
                    callBack.setPinResultCallBack(context, vo);
                }
            });
        } else {
            // The hash is computed with a null second argument, both here and for the old key in
            // storePin.
            String tempPin = SofCertService.hashString(pin, (Long) null);
            int ret = storePin(tempPin);
            PinResultVo pinVo = new PinResultVo();
            pinVo.setResultCode(ret);
            pinVo.setSetPin(tempPin);
            if (ret == ResultCodeEnum.SAR_OK.getCode()) {
                isReady = true;
            }
            // This branch passes the context field rather than a context from pinChecker, so the
            // field must be set before this call.
            callBack.setPinResultCallBack(context, pinVo);
        }
    }

    private int storePin(String pin) {
        // The current pin is derived from defaultKeyA in the same way, so the pin change can only
        // succeed while the container still uses that default.
        String key = SofCertService.hashString(ServiceConstants.defaultKeyA, (Long) null);
        String time = ConfigConstants.pinRetryTimes;
        // The retry limit comes from configuration as a string. A non-numeric value throws
        // NumberFormatException before changePin is called.
        int ret = containerOps.changePin(containerHandle, key, pin, Integer.valueOf(time));
        if (ret == ResultCodeEnum.SAR_OK.getCode()) {
            // Flag 1 is written only when changePin succeeds. Otherwise the flag keeps its earlier
            // value.
            certStore.setFlag(appName, 1);
        }
        return ret;
    }

    @Override
    public void finalize() {

    }
}
