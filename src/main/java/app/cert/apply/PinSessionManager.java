/*
 * Manages a security key's PIN through four flows: entering and checking a PIN, setting a new one,
 * changing it, and reusing a cached PIN. A PIN dialog service collects user input through
 * callbacks. A device crypto service checks retry counts, verifies, unlocks and changes the PIN
 * against the container handle. An app-info store keeps the lock and cache timestamps. In
 * threshold signing mode a change is first sent to the server on a worker thread, and is applied
 * on the device only if the server reports success. The handle, container, app and user fields are
 * shared session state, so they must be set before the flows that read them run.
 */
package app.cert.apply;

import android.content.Context;
import android.widget.Toast;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.DateUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

import app.cert.api.PinService;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements PIN lifecycle management, maintaining session state
 * across verify / change / reset operations.
 */
public class PinSessionManager implements PinService {

    /**
     * Shows the PIN dialogs (reset, set, check), each reporting back through a callback with a
     * PinResultVo.
     */
    private app.cert.apply.sof.PinService pinOperator;
    /**
     * Store for app info (lock and cache timestamps, cached PIN), container records and key info,
     * read and written by the lock and cache logic.
     */
    private MKeyManager infoStore;
    /**
     * Device-side PIN operations on the container handle: retry-count query, unlock, verify and
     * change.
     */
    private CryptoService pinVerifier;
    /**
     * Sends threshold-mode PIN changes to the server.
     */
    private NetworkService networkClient;

    private Context context;
    private int appId;
    /**
     * Container handle passed to every device PIN call; set by changePin(long, ...) or
     * verifyPinDetail.
     */
    private Long handle;
    private String containerId = "";
    /**
     * Algorithm family derived from pinSeed; the value "THRESHOLD" sends a change through the
     * server first.
     */
    private String signMode;
    private String appName = "";
    private String userId;
    /**
     * Raw mode string stored by changePin(long, ...) and converted into signMode by
     * changePin(callback).
     */
    private String pinSeed;
    /**
     * Shared scratch result code written by getPinStatus and cancelCheckPin; other methods use
     * their own locals.
     */
    private int resultCode;
    /**
     * Written by the worker thread in the threshold flows and read only after thread.join()
     * returns, which orders the write before the read.
     */
    private NetResultVo netResult = null;

    /**
     * Takes all four collaborators from the DefaultServiceProvider singleton, so every instance
     * shares the same underlying services.
     */
    public PinSessionManager(Context context) {
        this.context = context;
        ServiceProvider provider = DefaultServiceProvider.getInstance();
        this.pinOperator = provider.getPinService();
        this.infoStore = provider.getKeyManager();
        this.pinVerifier = provider.getCryptoService();
        this.networkClient = provider.getEnterpriseService();
    }

    /**
     * Replaces only the context; collaborators and session fields keep their values.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Stores the session data only; changePin(callback) reads these fields afterwards, so this
     * overload must be called first.
     */
    @Override
    public void changePin(long containerHandleL, String containerId, String userId, String strValue, String appName) {
        this.handle = containerHandleL;
        this.containerId = containerId;
        this.pinSeed = strValue;
        this.userId = userId;
        this.appName = appName;
    }

    /**
     * Opens the reset dialog. On success it either runs the threshold flow or changes the PIN on
     * the device directly, and on a dialog failure it only logs.
     */
    public void changePin(final ResetPinResultCallBack callBack) {
        LogUtils.logInfo("", "4");

        // Computed here, not when pinSeed is stored, so the latest seed decides the branch below.
        this.signMode = CipherAlgorithms.toAlgorithmFamily(pinSeed);
        // The dialog result arrives asynchronously; all branching happens inside the callback.
        pinOperator.resetPin(context, new ResetPinResultCallBack() {

            @Override
            public void callBackResetPin(Context tContext, PinResultVo tResultVo) {
                LogUtils.logInfo("", "5");
                // appId is set here, before any path below logs it through LogUploader.
                appId = ProtocolConstants.value45;
                int type1 = tResultVo.getResultCode();
                if (type1 == ResultCode.SAR_OK.getCode()) {
                    String newPinValue = tResultVo.getNewPin();
                    String oldPinValaue = tResultVo.getOldPin();
                    // Threshold mode hands the callback to changePinThreshold, which reports every
                    // outcome itself.
                    if (signMode.equals("THRESHOLD")) {
                        LogUtils.logInfo("", "6");
                        changePinThreshold(newPinValue, oldPinValaue, callBack);
                    } else {
                        LogUtils.logInfo("", "7");
                        PinResultVo resultVo = changePinLocal(oldPinValaue, newPinValue);
                        int result = resultVo.getResultCode();
                        // Locked closes the change screen, success notifies the caller and then
                        // closes it, and a wrong PIN leaves the screen open with a toast so the
                        // user can retry; any other code does nothing.
                        if (result == ResultCode.SAR_PIN_LOCKED.getCode()) {
                            Toast.makeText(tContext, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
                            ChangePinActivity.closeActivity();
                        } else if (result == ResultCode.SAR_OK.getCode()) {
                            LogUtils.logInfo("------checkWithPin结果描述----->",
                                    "");
                            callBack.callBackResetPin(tContext, resultVo);
                            ChangePinActivity.closeActivity();
                        } else if (result == ResultCode.SAR_PIN_VERIFY_FAILED.getCode()) {
                            LogUtils.logInfo("------checkWithPin结果描述----->",
                                    "");
                            Toast.makeText(tContext, resultVo.getResultDesc(), Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    // A dialog failure, including a user cancel, is only logged. The caller's
                    // callback is not invoked, and the code is logged in hex, so 255 becomes "ff".
                    LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                            Integer.toString(tResultVo.getResultCode(), 16),
                            tResultVo.getResultDesc());
                }
            }
        });
    }

    /**
     * Wraps the set-PIN dialog so the caller receives a hash instead of the entered PIN.
     */
    @Override
    public void setPin(final SetPinResultCallBack setPinCallBack) {
        pinOperator.setPin(context, new SetPinResultCallBack() {
            @Override
            public void setPinResultCallBack(Context context, PinResultVo pinVo) {
                // A user cancel skips hashing and is passed on unchanged.
                if (pinVo.getResultCode() != ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode()) {
                    String setPin = pinVo.getSetPin();
                    // An empty hash turns the result into an unknown error; a non-empty hash
                    // replaces the plain PIN and forces the result to OK.
                    String pinHash = SofCertService.hashString(setPin, null);
                    if (!ParamUtils.isEmpty(pinHash)) {
                        pinVo.setResultCode(ResultCode.SAR_OK.getCode());
                        pinVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                        pinVo.setSetPin(pinHash);
                    } else {
                        pinVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                        pinVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                    }
                }
                // Runs on every path, cancel included, so the caller always receives exactly one
                // result.
                setPinCallBack.setPinResultCallBack(context, pinVo);
            }
        });
    }

    /**
     * Checks the lock state first and shows the PIN dialog only when the key is not locked.
     */
    @Override
    public void checkPin(final CheckPinResultCallBack callBack) {
        LogUtils.logInfo("", "1");
        // May unlock the key as a side effect once the stored lock time is older than a day.
        PinResultVo tResultVo = checkLockTimeout("");
        int isPinLock = tResultVo.getResultCode();
        LogUtils.logInfo("------isPinLock----->", "" + isPinLock);
        LogUtils.logInfo("------remainRetryCount--------->", "remainRetryCount值为：" + tResultVo.getRemainRetryCount());
        // Only OK and locked are handled; any other lock-check code ends here with no callback.
        if (isPinLock == ResultCodeEnum.SAR_OK.getCode()) {
            LogUtils.logInfo("", "2");
            // The entered value is handled asynchronously in this callback.
            pinOperator.checkPin(context, new CheckPinResultCallBack() {

                @Override
                public void checkPinResultCallBack(Context tContext, PinResultVo tResultVo) {
                    LogUtils.logInfo("", "3");

                    String strValue = tResultVo.getSetPin();
                    // Marks the result as not served from the PIN cache, unlike cancelCheckPin's
                    // cached path.
                    tResultVo.setCacheEffective(false);// 标识不需要缓存

                    // An empty entry switches into the change-PIN flow using the dialog's context;
                    // an entry of "1" is ignored.
                    if (strValue.equals("")) {
                        context = tContext;
                        changePin(new ResetPinResultCallBack() {

                            @Override
                            public void callBackResetPin(Context context, PinResultVo pinVo) {
                                if (pinVo.getResultCode() == 0) {
                                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                                    ChangePinActivity.closeActivity();
                                } else {
                                    Toast.makeText(context, pinVo.getResultDesc(), Toast.LENGTH_LONG).show();
                                }
                            }

                        });
                    } else if (strValue.equals("1")) {
                    } else {
                        LogUtils.logInfo("", "4");
                        // A non-OK dialog result is forwarded to the caller as is.
                        if (tResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                            // Passes 1 so getPinStatus skips the lock check, which already ran at
                            // the top of checkPin.
                            PinResultVo pinResultVo = getPinStatus(strValue, 1);
                            int tResultCode = pinResultVo.getResultCode();
                            LogUtils.logInfo("", "-->>" + tResultCode);
                            if (tResultCode == ResultCode.SAR_PIN_LOCKED.getCode()) {
                                Toast.makeText(context, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
                                InputPinActivity.closeActivity();
                            } else if (tResultCode == ResultCode.SAR_OK.getCode()) {
                                LogUtils.logInfo("------checkWithPin结果描述----->",
                                        "");
                                callBack.checkPinResultCallBack(context, pinResultVo);
                                InputPinActivity.closeActivity();
                            } else if (tResultCode == ResultCode.SAR_PIN_VERIFY_FAILED.getCode()) {
                                // A wrong PIN only shows a toast and keeps the input screen open
                                // for another attempt.
                                Toast.makeText(tContext, pinResultVo.getResultDesc(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            callBack.checkPinResultCallBack(context, tResultVo);
                        }
                    }

                }
            });
        } else if (isPinLock == ResultCodeEnum.SAR_PIN_LOCKED.getCode()) {
            // Locked before any dialog is shown, so the input screen is closed straight away.
            Toast.makeText(context, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
            InputPinActivity.closeActivity();
        }

    }

    // 校验旧密码后修改证书密码（门限模式下先提交到服务端）
    @Override
    public PinResultVo verifyPinDetail(String containerId, Long containerHandle, String appName, String mode, String threshold, String oldPin, String newPin) {
        // Synchronous change: verifies the old PIN with a lock check, then changes the PIN locally
        // or through the server. Logs use the userId field from an earlier changePin(long, ...)
        // call because this method does not set it.
        this.handle = containerHandle;
        this.containerId = containerId;
        PinResultVo resultVo = new PinResultVo();
        this.appId = ProtocolConstants.value45;
        int resultCode;
        // This local shadows the signMode field, so the field is left unchanged.
        String signMode = CipherAlgorithms.toAlgorithmFamily(mode);
        PinResultVo tResultVo = new PinResultVo();
        // Passing 0 enables the lock-timeout check before the old PIN is verified.
        tResultVo = getPinStatus(oldPin, 0);
        resultCode = tResultVo.getResultCode();
        if (resultCode == ResultCode.SAR_OK.getCode()) {
            if ("THRESHOLD".equals(signMode)) {
                // Without a network, threshold mode fails with a connect-timeout code and the
                // device PIN is not touched.
                boolean networkEnable = NetRequestHelper.isNetworkAvailable(this.context);
                if (!networkEnable) {
                    tResultVo.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
                    tResultVo.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription());
                    LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                            Integer.toString(tResultVo.getResultCode(), 16),
                            "");
                    resultVo = tResultVo;
                    return resultVo;
                }
                LogUtils.logInfo("", "6");
                // Read on the calling thread and captured by the worker thread.
                String mKeyId = infoStore.loadMKeyInfo().getmKeyId();
                // The server call runs on its own thread, but join() below blocks until it
                // finishes, so the method stays synchronous.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String newPinHash = SofCertService.hashString(newPin, null);
                        String oldPinHash = SofCertService.hashString(oldPin, null);
                        netResult = networkClient.changePin(appName, containerId, mKeyId, newPinHash, oldPinHash, threshold);
                    }
                });
                thread.start();
                try {
                    LogUtils.logInfo("",
                            "");
                    // join() guarantees netResult holds this call's response before it is read.
                    thread.join();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a server success changes the device PIN; the other two branches reuse
                // tResultVo and overwrite its code and description.
                if (NetResultCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
                    // 修改证书密码
                    resultVo = changePinLocal(oldPin, newPin);
                } else if (NetResultCode.NET_OPR_FAILURE.getCode().equals(netResult.getResultCode())) {
                    // The server rejected the old PIN, which is reported as a verification
                    // failure.
                    resultVo = tResultVo;
                    resultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
                    resultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription());
                    LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                            Integer.toString(tResultVo.getResultCode(), 16),
                            "");
                } else {
                    // Any other server code is mapped into a device-style result code and
                    // description.
                    ResultVo vo = NetResultCode.toResultVo(netResult); // 将NetResultVo对象转化为resultVo对象 ;
                    resultVo = tResultVo;
                    resultVo.setResultCode(vo.getResultCode());
                    resultVo.setResultDesc(vo.getResultDesc());
                    LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                            Integer.toString(tResultVo.getResultCode(), 16),
                            "");
                }
            } else {
                // Outside threshold mode the old PIN was already verified above, so the device
                // change runs directly.
                LogUtils.logInfo("", "7");
                resultVo = changePinLocal(oldPin, newPin);
            }
        } else {
            // Returns the lock or verify failure from getPinStatus unchanged.
            resultVo = tResultVo;
            LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                    Integer.toString(tResultVo.getResultCode(), 16),
                    resultVo.getResultDesc());
        }
        return resultVo;
    }

    /**
     * Reports whether the key is locked. A stored lock time older than one day unlocks the key and
     * clears that time. With no stored lock time, the key is treated as locked.
     */
    public PinResultVo checkLockTimeout(String strVal) {
        int resultCode;
        Integer retryCount = 260;
        Integer type = 261;

        LogUtils.logInfo("----appHandle----->", "" + handle);
        // retryCount is handed to the device query; the branch below reads it after the call.
        resultCode = pinVerifier.getRemainRetryCount(handle, type, retryCount);// 查询
        LogUtils.logInfo("", "" + resultCode);
        PinResultVo resultVo = new PinResultVo();

        // When this condition is false, resultVo keeps its default result code and only the
        // remaining count is set.
        if (resultCode == ResultCodeEnum.SAR_OK.getCode() && retryCount == 0) { // 当剩余重试次数  = 0  判断锁定时间是否合法
            LogUtils.logInfo("--取出锁定时间--->>", "" + containerId);
            AppInfo appInfo = infoStore.getAppInfo(containerId);
            String locktime = appInfo.getPinLockTimeST();
            // A missing lock timestamp counts as locked, so there is no way to tell that a day has
            // passed.
            if (ParamUtils.isEmpty(locktime)) {
                LogUtils.logInfo("--取出锁定时间--->>", "" + locktime);
                resultVo.setResultCode(ResultCodeEnum.SAR_PIN_LOCKED.getCode());
                return resultVo;
            }
            LogUtils.logInfo("----时间locktime----->", "" + locktime);
            // The stored value is the 14-digit yyyyMMddHHmmss string that getPinStatus writes when
            // the key locks.
            boolean valied = DateUtils.isOlderThanOneDay(locktime);
            LogUtils.logInfo("----时间校验结果----->", "" + valied);
            if (valied) { // 校验成功  解锁
                // Clearing the stored time happens only after the device confirms the unlock; a
                // failed unlock still reports locked.
                resultCode = pinVerifier.unlockPin(handle, retryCount);
                LogUtils.logInfo("", "" + resultCode);
                if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {// 解锁成功
                    // Clearing the time makes a later lock check take the "no timestamp" branch
                    // unless a new lock time is recorded.
                    appInfo.setPinLockTimeST(""); // 时间设置为空
                    infoStore.saveAppInfo(appInfo);
                    resultVo.setResultCode(resultCode);
                } else {
                    resultVo.setResultCode(ResultCodeEnum.SAR_PIN_LOCKED.getCode());
                }
            } else {
                resultVo.setResultCode(ResultCodeEnum.SAR_PIN_LOCKED.getCode());
            }
        }
        // Runs on every path except the early return for a missing timestamp.
        resultVo.setRemainRetryCount(retryCount);
        return resultVo;
    }

    /**
     * Verifies strVal against the device and maps the device code to a ResultCode. isCheckLock of
     * 0 runs checkLockTimeout first; any other value skips it.
     */
    @Override
    public PinResultVo getPinStatus(String strVal, int isCheckLock) {
        Integer retryCount = new Integer(200);

        PinResultVo grResultVo = new PinResultVo();

        // grResultVo from the lock check is reused, so its remaining count carries over unless the
        // verify branches overwrite it.
        if (isCheckLock == 0) { // 当isCheckLock = 0  判断是否被锁定
            grResultVo = checkLockTimeout("");
            resultCode = grResultVo.getResultCode();
            LogUtils.logInfo("------isPinLock----->", "" + resultCode);
            LogUtils.logInfo("------remainRetryCount--------->", "remainRetryCount值为：" + grResultVo.getRemainRetryCount());
            if (resultCode == ResultCodeEnum.SAR_PIN_LOCKED.getCode()) {
                grResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.getCode());
                grResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.getDescription() + "，请在24小时后重试！");
                return grResultVo;
            }
        }

        // This call passes the handle as the second argument to hashString, while the change paths
        // pass null.
        String pinHash = SofCertService.hashString(strVal, handle);

        // retryCount goes to the device and is then shown in the success result and the failure
        // description.
        int verifyResult = pinVerifier.verifyPin(handle, pinHash, retryCount);// 验证
        LogUtils.logInfo("", verifyResult + "" + retryCount);

        if (verifyResult == ResultCodeEnum.SAR_OK.getCode()) {// 验证成功
            grResultVo.setResultCode(ResultCode.SAR_OK.getCode());
            grResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
            grResultVo.setSetPin(pinHash);
            grResultVo.setRemainRetryCount(retryCount);
        } else if (verifyResult == ResultCodeEnum.SAR_PIN_INCORRECT.getCode()) {// 验证失败
            grResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
            // The retry count is appended straight after the failure description, with no
            // separator.
            grResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription() + retryCount + "");
        } else if (verifyResult == ResultCodeEnum.SAR_PIN_LOCKED.getCode()) {// 证书密码已锁定
            grResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.getCode());
            grResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.getDescription() + "，请在24小时后重试！");

            AppInfo appInfo = infoStore.getAppInfo(containerId);
            // Records the lock moment as a 14-digit yyyyMMddHHmmss string; checkLockTimeout later
            // tests it with isOlderThanOneDay to decide when to unlock.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String locktime = simpleDateFormat.format(new Date());
            LogUtils.logInfo("----获取到的系统时间------->>", locktime);
            appInfo.setPinLockTimeST(locktime);//设置锁定时间
            infoStore.saveAppInfo(appInfo);
            LogUtils.logInfo("--取出锁定时间--->>", "" + containerId);
            // Reads the record back only to log what was stored; the result does not depend on it.
            AppInfo newAppInfo = infoStore.getAppInfo(containerId);
            String locktime2 = newAppInfo.getPinLockTimeST();
            LogUtils.logInfo("----测试数据系统时间是否保存成功------->>", "" + locktime2);
        } else if (verifyResult == ResultCodeEnum.SAR_PIN_INVALID.getCode()) {// 证书密码无效
            // An invalid PIN is reported to callers the same way as a wrong PIN.
            grResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
            grResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription());
        }
        return grResultVo;
    }

    /**
     * Threshold change used by changePin(callback): verifies the old PIN with a lock check, sends
     * both hashes and the container's threshold number to the server, and applies the change on
     * the device only if the server reports success. Every path reports through callBack exactly
     * once.
     */
    private void changePinThreshold(final String newPin, final String oldPin, ResetPinResultCallBack callBack) {
        ContainerInfo containerInfo = infoStore.findContainer(containerId, appName);

        // A lock or verify failure returns here before any network work is done.
        PinResultVo tResultVo = getPinStatus(oldPin, 0);
        int resultCode = tResultVo.getResultCode();
        if (resultCode != ResultCode.SAR_OK.getCode()) {
            callBack.callBackResetPin(context, tResultVo);
            LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                    Integer.toString(tResultVo.getResultCode(), 16),
                    tResultVo.getResultDesc());
            return;
        }

        MKeyInfo mKeyInfo = infoStore.loadMKeyInfo();
        // The threshold number comes from the stored container record, found by containerId and
        // appName.
        final String thresholdNo = containerInfo.getThresholdNo();
        final String mKeyId = mKeyInfo.getmKeyId();
        // Same worker-thread-then-join pattern as verifyPinDetail; the thread writes the shared
        // netResult field.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String newPinHash = SofCertService.hashString(newPin, null);
                String oldPinHash = SofCertService.hashString(oldPin, null);
                netResult = networkClient.changePin(appName, containerId, mKeyId, newPinHash, oldPinHash, thresholdNo);
            }
        });

        thread.start();

        try {
            LogUtils.logInfo("",
                    "");
            // Unlike verifyPinDetail, an interrupted join is reported as an unknown error and the
            // method returns without reading netResult.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
            PinResultVo pinResultVo = new PinResultVo();
            pinResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            pinResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());

            callBack.callBackResetPin(context, pinResultVo);
            LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                    Integer.toString(pinResultVo.getResultCode(), 16),
                    "");
            return;
        }

        // On server success the device change result, success or failure, is passed to the caller.
        if (NetResultCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
            // 修改证书密码
            PinResultVo resultVo = changePinLocal(oldPin, newPin);
            callBack.callBackResetPin(context, resultVo);
        } else {
            String resultCode_net = netResult.getResultCode();
            String resultDesc = netResult.getResultDesc();
            PinResultVo pinVo = new PinResultVo();
            // The server code must be a decimal numeric string, because Integer.parseInt throws
            // NumberFormatException otherwise; the server's own description is passed through.
            pinVo.setResultCode(Integer.parseInt(resultCode_net));
            pinVo.setResultDesc(resultDesc);
            callBack.callBackResetPin(context, pinVo);
            LogUploader.addUserLog(containerId, appName, userId, appId, 2,
                    Integer.toString(pinVo.getResultCode(), 16),
                    "");
        }

    }

    /**
     * 修改证书密码
     *
     * @param oldPin
     * @param newPin
     * @return
     */
    private PinResultVo changePinLocal(String oldPin, String newPin) {
        // Changes the PIN on the device with hashed old and new values and logs the result,
        // returning a PinResultVo whose code follows the same mapping as getPinStatus.
        Integer retryCount = 200;

        int status;

        // 需要进行Hash算法处理
        String newPinHash = SofCertService.hashString(newPin, null);
        // Both hashes pass null as the second argument, unlike getPinStatus, which passes the
        // handle.
        String oldPinHash = SofCertService.hashString(oldPin, null);

        // The device checks the old hash itself, so callers that verified earlier are checked
        // again here.
        status = pinVerifier.changePin(handle, oldPinHash, newPinHash, retryCount);// 修改
        LogUtils.logInfo("", "..." + status);
        LogUtils.logInfo("", "..." + retryCount);

        PinResultVo pinResultVo = new PinResultVo();
        int resultCode;
        if (status == ResultCodeEnum.SAR_OK.getCode()) {// 更新成功
            // This local is the log type passed to addUserLog below: 1 on success and 2 on any
            // failure, the same 2 the other failure paths log.
            resultCode = 1;
            LogUtils.logInfo("---ChangePIN--->>", "" + status);
            pinResultVo.setResultCode(ResultCode.SAR_OK.getCode());
            pinResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
            pinResultVo.setSetPin(newPinHash);
            pinResultVo.setRemainRetryCount(retryCount);
        } else {
            resultCode = 2;
            if (status == ResultCodeEnum.SAR_PIN_INCORRECT.getCode()) {// 密码错误
                pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
                pinResultVo
                        .setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription() + "" + retryCount + "");
            } else if (status == ResultCodeEnum.SAR_PIN_LOCKED.getCode()) {// 证书密码已锁定 ，请在24小时后重试
                pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.getCode());
                pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.getDescription() + "，请在24小时后重试！");
            } else if (status == ResultCodeEnum.SAR_PIN_INVALID.getCode()) {// 密码无效
                pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
                pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription());
            }
        }
        // Logs on every path, including a device status that matches none of the branches, in
        // which case the result keeps its default fields.
        LogUploader.addUserLog(containerId, appName, userId, appId, resultCode,
                Integer.toString(pinResultVo.getResultCode(), 16),
                pinResultVo.getResultDesc());
        return pinResultVo;
    }

    /**
     * Tries the cached PIN first: if a cache time exists and is not older than one day, the stored
     * PIN is verified on the device and the result goes to the caller. Otherwise it falls back to
     * the interactive checkPin flow.
     */
    @Override
    public void cancelCheckPin(CheckPinResultCallBack back) {
        Integer retryCount = 201;
        AppInfo appInfo = infoStore.getAppInfo(containerId);
        String cacheTime = appInfo.getPinCacheTimeST();
        String pin = appInfo.getPin();
        LogUtils.logInfo("-------从数据库里拿时间----------->>", "..." + cacheTime);
        // With no cache time, or a cache older than one day, the user must enter the PIN through
        // checkPin.
        if (!ParamUtils.isEmpty(cacheTime)) {
            boolean bool = DateUtils.isOlderThanOneDay(cacheTime);
            if (!bool) {
                // The cached value is passed to the device as stored, without hashing, and the
                // result goes into the shared resultCode field.
                resultCode = pinVerifier.verifyPin(handle, pin, retryCount);
                PinResultVo pinResultVo = new PinResultVo();
                if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
                    pinResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                    pinResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                    pinResultVo.setSetPin(pin);
                    pinResultVo.setRemainRetryCount(retryCount);
                    pinResultVo.setCacheEffective(true);
                } else if (resultCode == ResultCodeEnum.SAR_PIN_INCORRECT.getCode()) {
                    // The raw device code is stored without mapping, and the toast shows only the
                    // retry-count number.
                    pinResultVo.setResultCode(resultCode);
                    Toast.makeText(context, retryCount + "", Toast.LENGTH_SHORT).show();
                } else if (resultCode == ResultCodeEnum.SAR_PIN_LOCKED.getCode()) {
                    pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.getCode());
                    pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.getDescription());
                } else if (resultCode == ResultCodeEnum.SAR_PIN_INVALID.getCode()) {
                    pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.getCode());
                    pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.getDescription());
                }
                // Reached for every device code; a code outside the four branches yields a
                // PinResultVo with default fields.
                back.checkPinResultCallBack(context, pinResultVo);
            } else {
                // The fallback runs the full lock check and PIN dialog.
                checkPin(back);
            }
        } else {
            checkPin(back);
        }

    }

    /**
     * Overrides Object.finalize with an empty body, so no cleanup runs when the object is
     * collected.
     */
    @Override
    public void finalize() {
    }

}
