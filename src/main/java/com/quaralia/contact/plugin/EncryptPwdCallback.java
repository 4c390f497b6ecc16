/*
 * Second step of the SM2 password change started in ContactPlugin.encryptPassword. It takes the
 * encrypted old password from the plugin's "result" field and asks the same plugin to encrypt the
 * value in val$userId. The call chain fills that field with the new password. Both steps' failures
 * reach the caller as code 0 with a fixed message.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class EncryptPwdCallback implements ResponseCallback<JsonObject> {
    final String val$userId;
    final Context val$context;
    final ResponseCallback val$callback;

    EncryptPwdCallback(ContactPlugin contactPlugin, String userId, Context context, ResponseCallback callback) {
        this.val$userId = userId;
        this.val$context = context;
        this.val$callback = callback;
    }

    @Override
    public void onResponse(JsonObject result) {
        // "result" holds the encrypted old password. It is carried forward into
        // EncryptResultCallback for the final request.
        String oldPwdresult = result.get("result").getAsString();
        Map<String, String> map = new HashMap<>();
        map.put("method", "encryptSM2");
        map.put("plaintext", val$userId);
        PluginRouter.getInstance().callByName(val$context, "sm.provider.operation", map, new EncryptResultCallback(this, oldPwdresult));
    }

    @Override
    public void onFailure(int errorcode, @Nullable String errormessage, @Nullable JsonObject data) {
        if (val$callback != null) {
            // The plugin's own error code, message and data are replaced by code 0 and a fixed
            // message.
            val$callback.onFailure(0, "密码加密失败", null);
        }
    }
}
