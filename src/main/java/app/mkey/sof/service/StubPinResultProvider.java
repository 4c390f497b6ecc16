/*
 * Answers PIN requests at once with fixed values. setPin, checkPin and resetPin each build a new
 * PinResultVo and pass it to the callback before returning, on the caller's thread.
 * requestVerificationCode and checkWhiteListPhone do nothing, so their callbacks are never
 * invoked.
 */
package app.mkey.sof.service;

import android.content.Context;

import app.cert.apply.sof.PinService;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * The type Stub pin result provider.
 */
public class StubPinResultProvider implements PinService {
    /**
     * A null callBack throws NullPointerException in setPin, checkPin and resetPin, but the two
     * empty methods accept it.
     */
    @Override
    public void setPin(Context context, SetPinResultCallBack callBack) {
        PinResultVo setPinResultVo = new PinResultVo();
        setPinResultVo.setSetPin("111111");
        callBack.setPinResultCallBack(context, setPinResultVo);
    }

    /**
     * Uses the same setSetPin setter as setPin rather than a separate input field, and passes the
     * same fixed value.
     */
    @Override
    public void checkPin(Context context, CheckPinResultCallBack callBack) {
        PinResultVo inputPinResultVo = new PinResultVo();
        inputPinResultVo.setSetPin("111111");
        callBack.checkPinResultCallBack(context, inputPinResultVo);
    }

    /**
     * Sets both the old and the new PIN, and the two values differ.
     */
    @Override
    public void resetPin(Context context, ResetPinResultCallBack callBack) {
        PinResultVo inputPinResultVo = new PinResultVo();
        inputPinResultVo.setNewPin("222222");
        inputPinResultVo.setOldPin("111111");
        callBack.callBackResetPin(context, inputPinResultVo);
    }

    @Override
    public void requestVerificationCode(Context context, VertificationCodeBack callBack) {
        //do nothing
    }

    @Override
    public void checkWhiteListPhone(Context context, WhiteListPhoneCallBack callBack) {
        //do nothing
    }


    @Override
    public void finalize() {

    }

}
