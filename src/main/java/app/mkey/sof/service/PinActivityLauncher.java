/*
 * Serves PIN and whitelist requests by opening Android activities. Every method except
 * requestVerificationCode hands its callback to a static setter on the matching activity class and
 * then starts that activity from the given Context. The callback is set before startActivity, so
 * it is already registered when the activity is launched. The methods themselves return nothing.
 * The launchIntent field is shared by all methods and holds whichever Intent was built last.
 */
package app.mkey.sof.service;

import android.content.Context;
import android.content.Intent;

import app.cert.apply.sof.PinService;
import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * The type Pin activity launcher.
 */
public class PinActivityLauncher implements PinService {

    /**
     * Overwritten on every launch and read only by the startActivity call that follows it.
     */
    private Intent launchIntent;

    @Override
    public void setPin(Context context, SetPinResultCallBack callBack) {
        SetPinDialogActivity.setOnClickListenerCallBack(callBack);
        launchIntent = new Intent(context,SetPinDialogActivity.class);
        context.startActivity(launchIntent);
    }

    @Override
    public void checkPin(Context context, CheckPinResultCallBack callBack) {
        InputPinActivity.setOnClickListenerCallBack(callBack);
        launchIntent = new Intent(context, InputPinActivity.class);
        context.startActivity(launchIntent);
    }

    @Override
    public void resetPin(Context context, ResetPinResultCallBack callBack) {
        ChangePinActivity.setOnClickListenerCallBack(callBack);
        launchIntent = new Intent(context, ChangePinActivity.class);
        context.startActivity(launchIntent);
    }

    @Override
    public void checkWhiteListPhone(Context context, WhiteListPhoneCallBack callBack) {
        CheckWhiteListActivity.setOnClickListenerCallBack(callBack);
        launchIntent = new Intent(context, CheckWhiteListActivity.class);
        context.startActivity(launchIntent);
    }

    /**
     * Only hands the callback to CheckWhiteListActivity's setter, the same one checkWhiteListPhone
     * uses, and starts no activity.
     */
    @Override
    public void requestVerificationCode(Context context, VertificationCodeBack callBack) {
        CheckWhiteListActivity.setOnClickListenerCallBack(callBack);
    }

    @Override
    public void finalize() {

    }

}
