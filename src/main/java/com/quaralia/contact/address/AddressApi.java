/*
 * Wraps each contact-directory, address-book and personal-profile request in a static helper that
 * returns an unexecuted Retrofit call. Every helper first creates an AddressService proxy against
 * the session's business REST URL, normalised by getBaseUrl, and returns null when that proxy is
 * null. Apart from the photo upload, each helper packs its arguments into a Gson JsonObject and
 * passes its JSON text as the single "params" form field. Callers must check for null and then
 * execute or enqueue the call themselves, because nothing is sent here.
 */
package com.quaralia.contact.address;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.support.AppSession;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddressApi {

    /**
     * 获取所有的机构
     */
    public static retrofit2.Call<ResponseBody> getAllOuList() {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.getAllOuList(new JsonObject().toString());
    }

    private static String getBaseUrl() {
        String baseUrl = AppSession.getInstance().getBusinessRestUrl();
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl;
    }

    /**
     * 获取所有父级单位
     */
    public static retrofit2.Call<ResponseBody> getParentOuList(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (ouguid == null || apiService == null) {
            return null;
        }
        return apiService.getAllParentOu(params.toString());
    }

    /**
     * 机构下的所有用户
     */
    public static retrofit2.Call<ResponseBody> getOuListWithUser(String parentouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", parentouguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (parentouguid == null || apiService == null) {
            return null;
        }
        return apiService.getOuListWithUser(params.toString());
    }

    /**
     * 获取单位详情
     */
    public static retrofit2.Call<ResponseBody> getOuDetail(String ouguid) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        return apiService.getOuDetail(params.toString());
    }

    /**
     * 获取用户详情
     */
    public static retrofit2.Call<ResponseBody> getUserDetail(String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (userguid == null || apiService == null) {
            return null;
        }
        return apiService.getUserDetail(params.toString());
    }

    /**
     * 根据序列号获取用户详情
     */
    public static retrofit2.Call<ResponseBody> getUserDetailBySeqId(String sequenceid) {
        JsonObject params = new JsonObject();
        params.addProperty("sequenceid", sequenceid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.getUserDetailBySeqId(params.toString());
    }

    /**
     * 获取所有用户
     */
    public static retrofit2.Call<ResponseBody> getAllUserList(int currentpageindex, int pagesize) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", "");
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        return apiService.getAllUserList(params.toString());
    }

    /**
     * 获取符合条件的用户
     */
    public static retrofit2.Call<ResponseBody> searchUserByCondition(String keyword, int currentpageindex, int pagesize) {
        JsonObject params = new JsonObject();
        params.addProperty("keyword", keyword);
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.searchUserByCondition(params.toString());
    }

    /**
     * 根据设备号获取用户信息
     */
    public static retrofit2.Call<ResponseBody> getUserInfoByDevice() {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("devicenumber", KeyboardUtil.getDeviceNumber(AppContextHolder.getContext()));
        return apiService.getUserInfo(params.toString());
    }

    /**
     * 按上次同步时间同步用户
     */
    public static retrofit2.Call<ResponseBody> getSameUserList(String lasttime) {
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lasttime);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.makeSameUser(params.toString());
    }

    /**
     * Like getAllOuList, sends "{}", because the current user is identified by the session and not
     * by a parameter.
     */
    public static retrofit2.Call<ResponseBody> getPersonalDetail() {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.getPersonalDetail(new JsonObject().toString());
    }


    /**
     * 按上次同步时间同步单位
     */
    public static retrofit2.Call<ResponseBody> getSameOuList(String lasttime) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lasttime);
        return apiService.makeSameOu(params.toString());
    }

    /**
     * 修改头像
     */
    public static retrofit2.Call<ResponseBody> editPersonalPhoto(String piccontenttype, String piccontent) {
        JsonObject params = new JsonObject();
        params.addProperty("piccontenttype", piccontenttype);
        params.addProperty("piccontent", piccontent);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.editPersonalPhoto(params.toString());
    }

    /**
     * 修改密码
     */
    public static retrofit2.Call<ResponseBody> changePassword(String oldpwd, String newpwd) {
        JsonObject params = new JsonObject();
        params.addProperty("loginid", AppSession.getInstance().getUserInfo().optString("loginid"));
        params.addProperty("oldpwd", oldpwd);
        params.addProperty("newpwd", newpwd);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.editPersonalPassword(params.toString());
    }

    /**
     * 编辑个人信息
     */
    public static retrofit2.Call<ResponseBody> editPersonalInfo(String key, String value) {
        JsonObject params = new JsonObject();
        params.addProperty(key, value);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.editPersonalInfo(params.toString());
    }

    /**
     * 查询机构下的用户
     */
    public static retrofit2.Call<ResponseBody> getUserListByOu(String parentouguid, int currentpageindex, int pagesize) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", parentouguid);
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        return apiService.getAllUserList(params.toString());
    }

    /**
     * 删除通讯录分组
     */
    public static retrofit2.Call<ResponseBody> deleteAddressGroup(String groupguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.deleteAddressGroup(params.toString());
    }

    /**
     * 删除通讯录用户
     */
    public static retrofit2.Call<ResponseBody> deleteAddressBookUser(String groupguid, String objectguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", objectguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.deleteAddressBook(params.toString());
    }

    /**
     * 上传头像
     */
    public static retrofit2.Call<ResponseBody> uploadPersonalPhoto(String piccontenttype, File file) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // OkHttp reads the file only when the request body is written, so the file must still
        // exist when the call runs. If MediaType.parse cannot parse the string it returns null,
        // and the part then has no content type.
        RequestBody requestFile = RequestBody.create(MediaType.parse(piccontenttype), file);
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("piccontenttype", piccontenttype);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        parts.add(body1);
        parts.add(body);

        return apiService.uploadPersonalPhoto(parts);
    }

    /**
     * 获取通讯录分组
     */
    public static retrofit2.Call<ResponseBody> getGroupList(boolean isPublic) {
        JsonObject params = new JsonObject();
        // Non-public groups are requested with an empty type rather than by leaving the key out.
        params.addProperty("type", (isPublic ? "public" : ""));
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.getAddressGroupList(params.toString());
    }

    /**
     * 获取通讯录用户
     */
    public static retrofit2.Call<ResponseBody> getAddressBookList(boolean isPublic, String groupguid, String keyword, int currentpageindex, int pagesize) {
        JsonObject params = new JsonObject();
        params.addProperty("type", (isPublic ? "public" : ""));
        params.addProperty("groupguid", (groupguid == null ? "" : groupguid));
        params.addProperty("keyword", (keyword == null ? "" : keyword));
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.getAddressBookList(params.toString());
    }

    /**
     * 添加分组  ordernumber：用于排序。
     */
    public static retrofit2.Call<ResponseBody> addAddressGroup(String groupname) {
        JsonObject params = new JsonObject();
        params.addProperty("type", "");
        params.addProperty("groupname", groupname);
        params.addProperty("ordernumber", 0);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.addAddressGroup(params.toString());
    }

    /**
     * 添加通讯录
     */
    public static retrofit2.Call<ResponseBody> addAddressBookUser(String groupguid, String objectguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", objectguid);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.addAddressBook(params.toString());
    }

    /**
     * 修改分组
     */
    public static retrofit2.Call<ResponseBody> editAddressGroup(String groupname, String groupguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupname", groupname);
        params.addProperty("groupguid", groupguid);
        params.addProperty("ordernumber", 0);
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        return apiService.editAddressGroup(params.toString());
    }

    /**
     * 根据用户guid和序列号获取用户信息列表
     */
    public static retrofit2.Call<ResponseBody> getUserInfoList(String userguid, String sequenceid) {
        AddressService apiService = ApiClient.create(getBaseUrl(), AddressService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userguid == null ? "" : userguid);
        params.addProperty("sequenceid", sequenceid == null ? "" : sequenceid);
        return apiService.getUserInfoList(params.toString());
    }
}
