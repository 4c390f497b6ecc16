package com.quaralia.ui.util.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话(调用方已取得 CALL_PHONE 权限)
 */
public class PhoneCallUtil {

    /**
     * A context that is not an Activity has no task to open the call screen in, so
     * FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
