/*
 * Declares PIN handling: setting and checking a PIN through callbacks, cancelling a check with the
 * same callback type, changing a PIN, and getting PIN detail or status synchronously as a
 * PinResultVo.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

/**
 * Pin verification service common interface.
 */
public interface PinService {
    void init(Context context);
    void setPin (SetPinResultCallBack setPinCallBack) ;
    void checkPin (CheckPinResultCallBack inputPinCallBack) ;
    void changePin (long retryCount,String oldPin, String newPin, String container, String pin) ;
    void cancelCheckPin (CheckPinResultCallBack inputPinCallBack) ;
    /**
     * Unlike checkPin, verifyPinDetail returns its PinResultVo directly.
     */
    PinResultVo verifyPinDetail (String appName, Long aliasLen, String newPin, String count, String oldPin, String promptMsg, String container) ;
    PinResultVo getPinStatus(String appName, int targetVersion);

}
