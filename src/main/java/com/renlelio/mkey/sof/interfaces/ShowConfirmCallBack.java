package com.renlelio.mkey.sof.interfaces;

import android.content.Context;

/**
 * Called with the context on which the confirmation was shown.
 */
public interface ShowConfirmCallBack {
    void confirmCallBack(Context context);
}
