/*
 * Builds calls to the business REST service declared in IFrameApi: corner-count tips, a multipart
 * attachment upload, and a deprecated POST to a caller-given URL. The base URL is chosen per call.
 * It falls back to the session's business REST URL when none is given and is normalised to end in
 * a slash. A null Call is returned when the upload inputs fail their checks or no client can be
 * created.
 */
package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;

import java.io.File;
import java.util.UUID;

public class FrameApiCall {

    @Deprecated
    public static Call<ResponseBody> getModuleTips(String url) {
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (dApi == null) return null;
        return dApi.getModuleTips(url);
    }


    public static Call<ResponseBody> getTips(String typestr) {
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("typestr", typestr);
        return dApi.getTips(params.toString());
    }

    public static Call<ResponseBody> uploadAttach(String baseUrl, String attachFileName, String documentType, String clientTag, String clientInfo, String clientGuid, File file) {
        // Returns null for an empty file name, for a file that does not exist, and for an empty
        // documentType when the name has no dot. For example, "report" with an empty documentType
        // returns null, while "report.pdf" passes.
        if (TextUtils.isEmpty(attachFileName) || (TextUtils.isEmpty(documentType) && !attachFileName.contains(".")) || !file.exists()) {
            return null;
        }
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(baseUrl), IFrameApi.class);
        if (dApi == null) return null;

        RequestBody attachFileNameBody = ApiClient.toRequestBody(attachFileName);
        // The content type is taken from the file itself through FileUtil, not from
        // attachFileName.
        RequestBody contentTypeBody = ApiClient.toRequestBody(FileUtil.getMimeType(file));
        RequestBody documentTypeBody = ApiClient.toRequestBody(documentType);
        // Optional client fields are sent as empty strings when null. documentType is passed as
        // given.
        RequestBody clientTagBody = ApiClient.toRequestBody(clientTag == null ? "" : clientTag);
        RequestBody clientInfoBody = ApiClient.toRequestBody(clientInfo == null ? "" : clientInfo);
        RequestBody clientGuidBody = ApiClient.toRequestBody(clientGuid == null ? "" : clientGuid);

        RequestBody requestFile =
                RequestBody.create(ApiClient.FILE_MEDIA_TYPE, file);
        // The multipart form field name is a new random UUID for each upload. The file name
        // reaches the server through the part's filename and the attachfilename part.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData(UUID.randomUUID().toString(), attachFileName, requestFile);
        return dApi.uploadAttach(attachFileNameBody, contentTypeBody, documentTypeBody, clientTagBody, clientInfoBody, clientGuidBody, body);

    }


    /**
     * An empty or null baseUrl selects the business REST URL. A null value from that lookup is
     * returned as null, without a slash added.
     */
    private static String getDefalutBaseUrl(String baseUrl) {

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppSession.getInstance().getBusinessRestUrl();
        }
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }
}
