package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.google.gson.JsonObject;

import f.b0;
import f.d0;
import f.w;

import i.b_2;

import java.io.File;
import java.util.UUID;

public class FrameApiCall {

    @Deprecated
    public static b_2<d0> getModuleTips(String url) {
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (dApi == null) return null;
        return dApi.getModuleTips(url);
    }


    public static b_2<d0> getTips(String typestr) {
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(""), IFrameApi.class);
        if (dApi == null) return null;
        JsonObject params = new JsonObject();
        params.addProperty("typestr", typestr);
        return dApi.getTips(params.toString());
    }

    public static b_2<d0> uploadAttach(String baseUrl, String attachFileName, String documentType, String clientTag, String clientInfo, String clientGuid, File file) {
        if (TextUtils.isEmpty(attachFileName) || (TextUtils.isEmpty(documentType) && !attachFileName.contains(".")) || !file.exists()) {
            return null;
        }
        IFrameApi dApi = (IFrameApi) ApiClient.create(getDefalutBaseUrl(baseUrl), IFrameApi.class);
        if (dApi == null) return null;

        b0 attachFileNameBody = ApiClient.toRequestBody(attachFileName);
        b0 contentTypeBody = ApiClient.toRequestBody(FileUtil.getMimeType(file));
        b0 documentTypeBody = ApiClient.toRequestBody(documentType);
        b0 clientTagBody = ApiClient.toRequestBody(clientTag == null ? "" : clientTag);
        b0 clientInfoBody = ApiClient.toRequestBody(clientInfo == null ? "" : clientInfo);
        b0 clientGuidBody = ApiClient.toRequestBody(clientGuid == null ? "" : clientGuid);

        b0 requestFile =
                b0.a(ApiClient.FILE_MEDIA_TYPE, file);
        w.b_2 body =
                w.b_2.a(UUID.randomUUID().toString(), attachFileName, requestFile);
        return dApi.uploadAttach(attachFileNameBody, contentTypeBody, documentTypeBody, clientTagBody, clientInfoBody, clientGuidBody, body);

    }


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
