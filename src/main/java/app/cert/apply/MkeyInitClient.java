/*
 * Extends SofCertService so that, when the device has network, initialization is confirmed by two
 * chained asynchronous server requests before the caller's callback runs; without network it falls
 * back to the base class's local initialization. The server's mkey and application states,
 * together with the local status from initializeApp, go to handleInitResult. A SAR_OK outcome
 * starts LogTimeUploadService before the caller is told. Request failures are mapped to a ResultVo
 * through NetResultCode, defaulting to SAR_NOT_INITIALIZE. The other overrides only delegate to
 * the base class.
 */
package app.cert.apply;

import android.content.Context;
import android.content.Intent;

import app.cert.apply.sof.NetworkService;
import app.crypto.api.ContextCipher;
import app.crypto.api.FallbackCipher;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.log.LogTimeUploadService;

public class MkeyInitClient extends SofCertService {

    /**
     * Enterprise service that issues both asynchronous requests in initialize; it is set once in
     * the constructor, after the base class has been built.
     */
    private NetworkService netClient;

    public MkeyInitClient(Context context) {
        super(context);
        this.netClient = DefaultServiceProvider.getInstance().getEnterpriseService();
    }

    /**
     * The factory, result, version and readiness overrides below add no logic and forward their
     * arguments unchanged to the base class.
     */
    @Override
    public CertOperWithPin newCertOperWithPin(String first, String second, String third, int type, boolean flag) {
        return super.newCertOperWithPin(first, second, third, type, flag);
    }

    @Override
    public CertOperWithoutPin newCertOperWithoutPin(String first, String second, String third, int type, boolean flag) {
        return super.newCertOperWithoutPin(first, second, third, type, flag);
    }

    @Override
    public ContextCipher newCertOperator(String first, String second, String third) {
        return super.newCertOperator(first, second, third);
    }

    @Override
    public FallbackCipher newKeyOperator(String first, String second, String third) {
        return super.newKeyOperator(first, second, third);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public FallbackCipher newKeyOperatorAlt(String first, String second, String third) {
        return super.newKeyOperatorAlt(first, second, third);
    }

    @Override
    public CertOperWithoutPin newCertOperWithoutPinAlt(String first, String second, String third, int type, boolean flag) {
        return super.newCertOperWithoutPinAlt(first, second, third, type, flag);
    }

    @Override
    public SignatureWithPin newSignatureWithPin(String first, String second, String third, String fourth) {
        return super.newSignatureWithPin(first, second, third, fourth);
    }

    @Override
    public SignatureWithoutPin newSignatureWithoutPin(String first, String second, String third, String fourth) {
        return super.newSignatureWithoutPin(first, second, third, fourth);
    }

    @Override
    public ResultVo getResult() {
        return super.getResult();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public SignatureWithoutPin newSignatureWithoutPinAlt(String first, String second, String third, String fourth) {
        return super.newSignatureWithoutPinAlt(first, second, third, fourth);
    }

    /**
     * With the network available, the local initialization is followed by a state check on the server.
     */
    @Override
    public void initialize(final String businessNo, final String moduleName, final String operCode, final InitializeCallBack callback) {
        // Check network status, in the case of abnormal network to complete the local initialization
        if(!NetRequestHelper.isNetworkAvailable(context)) {
            // Offline, initialization belongs entirely to the base class: no server check runs,
            // and this class does not start the upload service.
            super.initialize(businessNo, moduleName, operCode, callback);

            return;
        }

        //Store the user and enterprise information
        this.businessNo = moduleName;
        this.businessUserName = businessNo;

        // initializeApp runs the local part and returns a status that is later handed to
        // handleInitResult alongside the two server states.
        final int initStatus = super.initializeApp(businessNo, moduleName, operCode, callback);

        LogUtils.logInfo("----应用状态检测--->>>","---->>>"+initStatus);

        // A status of -2 skips the server check
        if(initStatus == -2){
            // On -2 this method returns without sending any request and without calling callback
            // itself.
            return;
        }

        // The second request is sent only from this request's success handler; if this first
        // request fails, the chain ends with a mapped error result.
        netClient.requestAsyncDelete(moduleName, businessNo, operCode, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                // The inherited mKeyId and appName fields are read when the first response
                // arrives, not when initialize was called.
                netClient.requestAsyncCancel(moduleName, mKeyId, appName, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {

                        // Both states arrive as strings and are parsed here; a null or non-numeric
                        // value throws NumberFormatException inside this response handler, and
                        // callback is then not called on this path.
                        final int mkeyState = Integer.parseInt(netResultVo.getMkeyState());
                        final int applicationState = Integer.parseInt(netResultVo.getApplicationState());
                        // Initialization
                        handleInitResult(mkeyState, applicationState, initStatus, new InitializeCallBack() {
                            @Override
                            public void initializeCallBack(ResultVo resultVo) {
                                // The upload service is started before the caller is notified and
                                // only for a SAR_OK outcome; any other result is passed on
                                // unchanged.
                                if(resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                    openKeyStore();
                                }
                                callback.initializeCallBack(resultVo);
                            }
                        });
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {
                        // NET_APP_TO_BE_EFFECTIVE is treated like success: its states are parsed
                        // and handled exactly as in getSuccessResult, including the same
                        // NumberFormatException risk.
                        if(netResultVo.getResultCode().equals(NetResultCode.NET_APP_TO_BE_EFFECTIVE.getCode())) {
                            final int mkeyState = Integer.parseInt(netResultVo.getMkeyState());
                            final int applicationState = Integer.parseInt(netResultVo.getApplicationState());
                            handleInitResult(mkeyState, applicationState, initStatus, new InitializeCallBack() {
                                @Override
                                public void initializeCallBack(ResultVo resultVo) {
                                    if(resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                        openKeyStore();
                                    }
                                    callback.initializeCallBack(resultVo);
                                }
                            });
                        } else {
                            // Other failure codes are translated by NetResultCode.toResultVo; when
                            // it returns null, the caller gets SAR_NOT_INITIALIZE with its
                            // standard description instead.
                            ResultVo vo = NetResultCode.toResultVo(netResultVo);
                            if(vo != null) {
                                callback.initializeCallBack(vo);
                            } else {
                                ResultVo netResult = new ResultVo();
                                netResult.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
                                netResult.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getDescription());
                                callback.initializeCallBack(netResult);
                            }
                        }
                    }
                });
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                // A failure of the first request uses the same mapping and SAR_NOT_INITIALIZE
                // fallback, and the second request is never sent.
                ResultVo vo = NetResultCode.toResultVo(netResultVo);
                if(vo != null) {
                    callback.initializeCallBack(vo);
                } else {
                    ResultVo netResult = new ResultVo();
                    netResult.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
                    netResult.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getDescription());
                    callback.initializeCallBack(netResult);
                }
            }
        });
    }



    /**
     * Starts LogTimeUploadService through an explicit Intent on the stored context; its only
     * callers run it after handleInitResult reports SAR_OK.
     */
    private void openKeyStore() {
        Intent intent = new Intent(context, LogTimeUploadService.class);
        context.startService(intent);
    }
}
