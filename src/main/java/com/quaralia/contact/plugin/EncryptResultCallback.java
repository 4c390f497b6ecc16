/*
 * Final step of the SM2 password change. It receives the encrypted new password and sends the
 * change request with both encrypted values, using the context and caller callback stored in the
 * EncryptPwdCallback instance.
 */
package com.quaralia.contact.plugin;

import android.support.annotation.Nullable;

import com.quaralia.contact.address.AddressApi;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

class EncryptResultCallback implements ResponseCallback<JsonObject> {
    final EncryptPwdCallback outer;
    final String oldPwdresult;

    EncryptResultCallback(EncryptPwdCallback outer, String oldPwdresult) {
        this.outer = outer;
        this.oldPwdresult = oldPwdresult;
    }

    @Override
    public void onResponse(JsonObject newResult) {
        String uid = newResult.get("result").getAsString();
        // The argument order is encrypted old password first, then encrypted new password,
        // matching the other changePassword calls in ContactPlugin.
        Call<ResponseBody> request = AddressApi.changePassword(oldPwdresult, uid);
        new SimpleRequest(outer.val$context, request, outer.val$callback).call();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject data) {
        if (outer.val$callback != null) {
            // As in the previous step, the original error details are replaced by code 0 and a
            // fixed message.
            outer.val$callback.onFailure(0, "密码加密失败", null);
        }
    }
}
