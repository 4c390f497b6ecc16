/*
 * Wraps the local signing operations of SofSignerImpl so that each successful local signature is
 * either logged as an offline success or confirmed with the server, which may turn it into a
 * failure. Asynchronous variants wrap the caller's callback and synchronous ones post-process the
 * returned SignResultVo, all with the same branch on network availability. signThroughServer runs
 * the server step on a helper thread and waits for it, so it returns a completed result. The
 * inherited appId, userName, moduleName and operationCode are read on every success path.
 * Verification and isSigned pass straight through.
 */
package app.cert.apply;

import android.content.Context;

import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.ConfigConstants;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.log.LogUploader;

public class SignerClient extends SofSignerImpl {
    /**
     * Enterprise network service used only by signThroughServer for its blocking server request.
     */
    private app.cert.apply.sof.NetworkService netService;
    /**
     * Looked up by appId to get the business and application numbers sent to the server; a null
     * AppInfo makes signThroughServer throw a NullPointerException.
     */
    private MKeyManager appInfoStore;

    /**
     * Both collaborators are fetched once from DefaultServiceProvider after the base class is
     * built and are not refreshed later.
     */
    public SignerClient(Context context) {
        super(context);

        ServiceProvider provider = DefaultServiceProvider.getInstance();

        this.netService = provider.getEnterpriseService();
        this.appInfoStore = provider.getKeyManager();
    }


    /**
     * Local signing runs in the base class; the wrapper callback acts only on a SAR_OK local
     * result, choosing between an offline log entry and server confirmation, then forwards the
     * possibly replaced result to the caller.
     */
    @Override
    public void signTextDetached(String digestAlgId, final SignDataCallBack callback) {
        // Generate a signature value locally
        super.signTextDetached(digestAlgId, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo resultVo) {
                // Logic after the signature is successful
                if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    // The code is known to be SAR_OK here; it and the description are captured for
                    // the offline log entry.
                    final int localId = resultVo.getResultCode();
                    final String localDetail = resultVo.getResultDesc();

                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        // Offline success is recorded with status 1 and the result code in base
                        // 16, so a code of 255 would be logged as "ff"; the local signature is
                        // returned unchanged.
                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(localId, 16), localDetail);
                    } else {
                        String signValue = resultVo.getSignData();
                        String certValue = resultVo.getCert();
                        // Online, the server's verdict replaces the local result entirely, and
                        // signThroughServer blocks whichever thread the base class used for this
                        // callback until the request completes.
                        SignResultVo serverRes = signThroughServer(certValue, signValue);
                        resultVo = serverRes;
                    }
                }

                // Also reached for failures: a non-OK local result is forwarded as is, with no log
                // entry and no server call.
                callback.signDataCallBack(resultVo);
            }
        });
    }

    /**
     * Same flow as signTextDetached, except that the offline branch also clears the cached PIN
     * when cachedPinKey equals serviceCodeWtc.
     */
    @Override
    public void signTextRaw(String digestAlgId, final SignDataCallBack callback) {
        super.signTextRaw(digestAlgId, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                // logic on sucess
                if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    final int resultCode = signResultVo.getResultCode();
                    final String resultDesc = signResultVo.getResultDesc();

                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        // cachedPinKey must be non-null here because equals is called on it;
                        // online, PIN clearing is left to signThroughServer, which clears only
                        // when the server accepts.
                        if (cachedPinKey.equals(ServiceConstants.serviceCodeWtc))
                            clearPinCache();

                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
                    } else {
                        String signData = signResultVo.getSignData();
                        String cert = signResultVo.getCert();

                        SignResultVo tmp = signThroughServer(cert, signData);
                        signResultVo = tmp;
                    }
                }
                callback.signDataCallBack(signResultVo);
            }
        });
    }

    /**
     * Same flow as signTextDetached: no PIN clearing offline, server confirmation online.
     */
    @Override
    public void signTextAsync(String digestAlgId, final SignDataCallBack callback) {
        //To generate a signature value locally
        super.signTextAsync(digestAlgId, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                // Logic after the signature is successful
                if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    final int resultCode = signResultVo.getResultCode();
                    final String resultDesc = signResultVo.getResultDesc();

                    // Check network status
                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
                    } else {
                        String signValue = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        // Only a fixed label is logged here, not the signature value itself.
                        LogUtils.logInfo("-------签名结果------------>>", "签名值");
                        // Signature Services Landing
                        SignResultVo tmp = signThroughServer(cert, signValue);
                        signResultVo = tmp;
                    }
                }
                callback.signDataCallBack(signResultVo);
            }
        });
    }

    /**
     * Takes the text instead of a digest algorithm id, but post-processes the local result exactly
     * as signTextAsync does.
     */
    @Override
    public void signTextWithKeyAsync(String text, final SignDataCallBack callback) {
        super.signTextWithKeyAsync(text, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                // 签名成功后所进行的逻辑
                if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    final int resultCode = signResultVo.getResultCode();
                    final String resultDesc = signResultVo.getResultDesc();

                    // 判断网络
                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
                    } else {
                        String signData = signResultVo.getSignData();
                        String certStr = signResultVo.getCert();
                        //签名服务落地
                        SignResultVo tmp = signThroughServer(certStr, signData);
                        signResultVo = tmp;
                    }
                }
                callback.signDataCallBack(signResultVo);
            }
        });
    }

    /**
     * Handles the local result like signTextRaw, including offline PIN clearing for the WTC
     * service code.
     */
    @Override
    public void signTextStream(String digestAlgId, final SignDataCallBack callback) {
        super.signTextRaw(digestAlgId, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                //After the signature is successful, the logic performed
                if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    final int resultCode = signResultVo.getResultCode();
                    final String resultDesc = signResultVo.getResultDesc();

                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        if (cachedPinKey.equals(ServiceConstants.serviceCodeWtc))
                            clearPinCache();
                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
                    } else {
                        String signData = signResultVo.getSignData();

                        String cert = signResultVo.getCert();

                        SignResultVo tmp = signThroughServer(cert, signData);
                        signResultVo = tmp;
                    }
                }
                callback.signDataCallBack(signResultVo);
            }
        });
    }

    /**
     * Same post-processing as signTextRaw: an offline success clears a WTC PIN cache and is
     * logged, an online success goes to the server.
     */
    @Override
    public void signTextPadded(String digestAlgId, final SignDataCallBack callback) {
        super.signTextPadded(digestAlgId, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                // After the signature is successful, the logic performed
                if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                    final int resultCode = signResultVo.getResultCode();
                    final String resultDesc = signResultVo.getResultDesc();

                    if (!NetRequestHelper.isNetworkAvailable(context)) {
                        if (cachedPinKey.equals(ServiceConstants.serviceCodeWtc))
                            clearPinCache();
                        LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
                    } else {
                        String signData = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        SignResultVo tmp = signThroughServer(cert, signData);
                        signResultVo = tmp;
                    }
                }

                callback.signDataCallBack(signResultVo);
            }
        });
    }



    //Signature server side landing
    private SignResultVo signThroughServer(String certValue, String signValue) {
        // One result object is filled in by the network thread and returned after join, which also
        // makes that thread's writes visible here. NET_SUCCESS yields SAR_OK with the caller's
        // signData and cert; any other code yields SAR_SIGNATURE_FAILED with signData set to null.
        final SignResultVo sofSignResultVo = new SignResultVo();

        AppInfo appInfo = appInfoStore.getAppInfo(appId);

        String tmpBusinessNo = appInfo.getBusinessNo();

        LogUtils.logInfo("--------busiNo--------->>", "结果" + tmpBusinessNo);
        String tmpApplicationNo = appInfo.getApplicationNo();

        LogUtils.logInfo("--------applicationNo--------->>", "结果" + tmpApplicationNo);
        LogUtils.logInfo("---appInfo---->>", appInfo + "....");
        // Final copies let the anonymous Runnable capture these values.
        final String businessNo = tmpBusinessNo;
        final String applicationNo = tmpApplicationNo;

        final String cert = certValue;
        final String signData = signValue;
        //Declare thread
        Thread netThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the signature data is sent, together with the business, application, user
                // and module values; the certificate stays local and is reused in the result. A
                // null netResultVo would throw inside the helper thread, not in this method.
                NetResultVo netResultVo = netService.requestSync(businessNo, applicationNo, userName, signData, moduleName);

                if (netResultVo.getResultCode().equals(NetResultCode.NET_SUCCESS.getCode())) {
                    sofSignResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                    sofSignResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                    sofSignResultVo.setSignData(signData);
                    sofSignResultVo.setCert(cert);

                    // The PIN cache is cleared only after the server accepts and only for the WTC
                    // service code, so a rejected signature keeps the cached PIN.
                    if (cachedPinKey.equals(ServiceConstants.serviceCodeWtc)) {
                        clearPinCache();
                    }

                    LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, ResultCode.SAR_OK.getCode() + "", ResultCode.SAR_OK.getDescription());
                    LogUtils.logInfo("---netResultVo.getResultCode()---->>", netResultVo.getResultCode() + "....");

                } else {
                    // Every code other than NET_SUCCESS becomes SAR_SIGNATURE_FAILED with status 2
                    // in the log; the cert field keeps whatever value it had when the object was
                    // created.
                    sofSignResultVo.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
                    sofSignResultVo.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
                    sofSignResultVo.setSignData(null);
                    LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, ResultCode.SAR_SIGNATURE_FAILED.getCode() + "", ResultCode.SAR_SIGNATURE_FAILED.getDescription());
                }
            }
        });


        // The calling thread waits on join, so this method behaves synchronously even though the
        // request runs on its own thread.
        netThread.start();
        try {
            //Waiting for a thread
            LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>等待");
            netThread.join();
            return sofSignResultVo;
        } catch (Exception e) {
            e.printStackTrace();
            sofSignResultVo.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
            sofSignResultVo.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
            LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, ResultCode.SAR_SIGNATURE_FAILED.getCode() + "", ResultCode.SAR_SIGNATURE_FAILED.getDescription());
            return sofSignResultVo;//Signature error
        }
    }

    /**
     * Synchronous form of the same rule: a SAR_OK local signature is logged offline or replaced by
     * the server verdict online, and a failed one is returned untouched.
     */
    @Override
    public SignResultVo signHash(byte[] digest, String digestAlgId) {
        // Generate a signature value locally
        SignResultVo signResultVo = super.signHash(digest, digestAlgId);

        // Signature Check Results
        if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // Call the intranet service
            if (!NetRequestHelper.isNetworkAvailable(context)) {
                final int resultCode = signResultVo.getResultCode();
                final String resultDesc = signResultVo.getResultDesc();
                LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
            } else {
                String signData = signResultVo.getSignData();
                SignResultVo tmp = signThroughServer(signResultVo.getCert(), signData);
                signResultVo = tmp;
            }
        }

        // Sign Check Service
        return signResultVo;
    }


    /**
     * Same post-processing as signHash, applied to the base class's keyed text signature.
     */
    @Override
    public SignResultVo signTextWithKey(String digestAlgId, String signMethod) {
        //Signature problems
        SignResultVo signResultVo = super.signTextWithKey(digestAlgId, signMethod);

        if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            //Call the intranet service
            if (!NetRequestHelper.isNetworkAvailable(context)) {
                final int resultCode = signResultVo.getResultCode();
                final String resultDesc = signResultVo.getResultDesc();
                LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
            } else {
                String signData = signResultVo.getSignData();
                SignResultVo tmp = signThroughServer(signResultVo.getCert(), signData);
                signResultVo = tmp;
            }
        }

        //Signature Calibration Results
        return signResultVo;
    }

    /**
     * Same post-processing as signHash; both parameters are passed to the base class in their
     * given order.
     */
    @Override
    public SignResultVo signDigest(String digestAlgId, String digestAlgID) {
        // Generate a signature value locally
        SignResultVo signResultVo = super.signDigest(digestAlgId, digestAlgID);

        // Signature Check Results
        if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // Call the intranet service
            if (!NetRequestHelper.isNetworkAvailable(context)) {
                final int resultCode = signResultVo.getResultCode();
                final String resultDesc = signResultVo.getResultDesc();
                LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
            } else {
                String signData = signResultVo.getSignData();
                SignResultVo tmp = signThroughServer(signResultVo.getCert(), signData);
                signResultVo = tmp;
            }
        }

        // Sign Check Service
        return signResultVo;
    }

    /**
     * Same post-processing as signHash, applied to the base class's text signature for the given
     * mode.
     */
    @Override
    public SignResultVo signText(String digestAlgId, String signModeId) {
        // Generate a signature value locally
        SignResultVo signResultVo = super.signText(digestAlgId, signModeId);

        // Signature Check Results
        if (signResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // Call the intranet service
            if (!NetRequestHelper.isNetworkAvailable(context)) {
                final int resultCode = signResultVo.getResultCode();
                final String resultDesc = signResultVo.getResultDesc();
                LogUploader.addUserLog(appId, userName, moduleName, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
            } else {
                String signData = signResultVo.getSignData();
                SignResultVo tmp = signThroughServer(signResultVo.getCert(), signData);
                signResultVo = tmp;
            }
        }

        // Sign Check Service
        return signResultVo;
    }


    /**
     * Checking and verification have no network step and only delegate to the base class.
     */
    @Override
    public boolean isSigned(String txt) {
        return super.isSigned(txt);
    }

    @Override
    public boolean verifyText(String inText, String sig, String signerCert) {
        return super.verifyText(inText, sig, signerCert);
    }

    @Override
    public boolean verifyTextWithKey(String inText, String sig) {
        return super.verifyTextWithKey(inText, sig);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
