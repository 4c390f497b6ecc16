package app.cert.apply.sof;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * PIN and verification UI flows. Each method takes a Context and reports its outcome
 * asynchronously through the given callback, not through a return value.
 */
public interface PinService {
	public void requestVerificationCode(Context mContext, VertificationCodeBack vertificationCodeBack);
	/**
	 * The callback is final, so the implementation can capture it in an inner class.
	 */
	public void checkPin(Context mContext,final CheckPinResultCallBack checkPinResultCallBack);
	public void checkWhiteListPhone(Context mContext, WhiteListPhoneCallBack whiteListPhoneCallBack);
	/**
	 * The parameter name says setPin, but the declared type is ResetPinResultCallBack.
	 */
	public void resetPin(Context mContext, ResetPinResultCallBack setPinResultCallBack);
	public void setPin(Context mContext, SetPinResultCallBack setPinResultCallBack);

}
