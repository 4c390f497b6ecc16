/*
 * Builds calls to the service declared in MobileshieldApi. Each method creates a client for the
 * base URL stored in the preference shield-interface-url. It wraps the request parameters under
 * params, next to a token taken from the session user's mobile entry, and sends that JSON text as
 * one form field. A null return means no client could be created; the Call itself is left for the
 * caller to run.
 */
package com.quaralia.app.restapi;

import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.json.JSONException;

public class MobileshieldApiCall {


    /**
     * Unlike the other methods, this one builds the params object itself, from the single
     * faceimage value.
     */
    public static Call<ResponseBody> getFaceReconize(String faceimage) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;

        JsonObject params = new JsonObject();
        params.addProperty("faceimage", faceimage);

        JsonObject jsonObject = new JsonObject();
        try {
            // get throws JSONException when mobile is absent. The exception is printed, and the
            // request is still sent without a token field.
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", params);
        return dApi.getFaceReconize(jsonObject.toString());
    }

    /**
     * params is added as given, so it may be any JSON element: an object, an array or a primitive.
     */
    public static Call<ResponseBody> queryQRinfo(JsonElement params) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", params);
        return dApi.queryQRinfo(jsonObject.toString());
    }


    public static Call<ResponseBody> getUserInfo(JsonElement params) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", params);
        return dApi.getUserInfo(jsonObject.toString());
    }

    public static Call<ResponseBody> sendSMSCode(JsonElement params) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", params);
        return dApi.sendSMSCode(jsonObject.toString());
    }

    public static Call<ResponseBody> upApplyCert(JsonElement params) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", params);
        return dApi.upApplyCert(jsonObject.toString());
    }

    /**
     * The argument goes under params exactly as in the other methods, even though it is named
     * phone.
     */
    public static Call<ResponseBody> validatecode(JsonElement phone) {
        MobileshieldApi dApi = (MobileshieldApi) ApiClient.create(getDefalutBaseUrl(), MobileshieldApi.class);
        if (dApi == null) return null;

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().get("mobile").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.add("params", phone);
        return dApi.validatecode(jsonObject.toString());
    }

    /**
     * The base URL comes from a stored preference. A trailing slash is added when missing, so
     * "host/shield" becomes "host/shield/". The preference must hold a non-null value for endsWith
     * to run.
     */
    private static String getDefalutBaseUrl() {
        String url = PreferenceUtil.getValue("shield-interface-url");
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }
}
