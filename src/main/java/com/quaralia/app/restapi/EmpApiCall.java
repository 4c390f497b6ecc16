/*
 * Builds calls to the platform's management endpoints declared in IEmpApi. Each method creates an
 * IEmpApi client for the session's platform URL and returns null if that client cannot be created.
 * It then packs its fields into one JSON object and sends that object's text as the single form
 * field params. The returned Call is not executed here; callers run it and must handle a null
 * return.
 */
package com.quaralia.app.restapi;

import android.os.Build;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.json.JSONObject;

public class EmpApiCall {

    /**
     * Sends the app key and the platform string resource, which ResManager looks up by the name
     * "platform".
     */
    public static Call<ResponseBody> update() {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("platform", AppContextHolder.getContext().getString(ResManager.getStringInt("platform")));
        return dApi.update(params.toString());
    }

    /**
     * Same payload as update, sent to the modulelist endpoint instead.
     */
    public static Call<ResponseBody> getModuleList() {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("platform", AppContextHolder.getContext().getString(ResManager.getStringInt("platform")));
        return dApi.modulelist(params.toString());
    }


    /**
     * User id and display name come from the session user info. Through optString, a missing key
     * gives an empty string.
     */
    public static Call<ResponseBody> feedback(String content) {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("userid", AppSession.getInstance().getUserInfo().optString("userguid"));
        params.addProperty("content", content);
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("deviceinfo", KeyboardUtil.getDeviceInfo());
        params.addProperty("displayname", AppSession.getInstance().getUserInfo().optString("displayname"));
        return dApi.feedback(params.toString());
    }

    /**
     * Sends only the app key.
     */
    public static Call<ResponseBody> getAppConfig() {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        return dApi.getAppParams(params.toString());
    }


    /**
     * The caller's three values are joined by device id, app key and app version. deviceinfo here
     * is Build.MANUFACTURER and Build.MODEL joined by one space, whereas feedback takes deviceinfo
     * from KeyboardUtil.
     */
    public static Call<ResponseBody> checkUser(String loginid, String userid, String displayname) {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginid);
        params.addProperty("userid", userid);
        params.addProperty("displayname", displayname);
        params.addProperty("deviceid", KeyboardUtil.getDeviceId(AppContextHolder.getContext()));
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("appversion", ClipboardUtil.getVersionName(AppContextHolder.getContext()));
        params.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL);
        return dApi.checkUser(params.toString());
    }

    /**
     * Sends system version, model and manufacturer as separate fields. It also adds three user
     * fields from the session user info, which is read once into userinfo.
     */
    public static Call<ResponseBody> uploaderrorlog(String logcontent) {
        IEmpApi dApi = (IEmpApi) ApiClient.create(getBaseUrl(), IEmpApi.class);
        if (dApi == null) return null;
        JSONObject userinfo = AppSession.getInstance().getUserInfo();
        JsonObject params = new JsonObject();
        params.addProperty("appguid", AppSession.getInstance().getAppKey());
        params.addProperty("logcontent", logcontent);
        params.addProperty("appversion", ClipboardUtil.getVersionName(AppContextHolder.getContext()));
        params.addProperty("systemversion", Build.VERSION.RELEASE);
        params.addProperty("devicemodel", Build.MODEL);
        params.addProperty("manufacturer", Build.MANUFACTURER);
        params.addProperty("userid", userinfo.optString("userguid"));
        params.addProperty("loginid", userinfo.optString("loginid"));
        params.addProperty("displayname", userinfo.optString("displayname"));
        return dApi.uploaderrorlog(params.toString());
    }


    /**
     * Appends a trailing slash when it is missing, so "host/api" becomes "host/api/". Retrofit
     * resolves relative paths such as update against a base that ends in a slash. getPlatformUrl
     * must return a non-null value for endsWith to run.
     */
    private static String getBaseUrl() {
        String url = AppSession.getInstance().getPlatformUrl();

        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }
}
