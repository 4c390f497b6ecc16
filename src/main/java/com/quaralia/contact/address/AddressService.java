/*
 * Declares the Retrofit endpoints behind AddressApi: each method POSTs to a path that is resolved
 * relative to the base URL the proxy is created with. All methods but uploadPersonalPhoto are
 * form-url-encoded and send a single field named "params" holding a JSON string built by
 * AddressApi. The response is returned as a raw ResponseBody, so parsing is left to callers.
 */
package com.quaralia.contact.address;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.List;

/**
 * 通讯录的接口
 */

public interface AddressService {
    @POST("address_getalloulist_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getAllOuList(@Field("params") String params);

    @POST("address_getallparentou_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getAllParentOu(@Field("params") String params);

    @POST("address_getoulistwithuser_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getOuListWithUser(@Field("params") String params);

    @POST("address_getoudetail_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getOuDetail(@Field("params") String params);

    @POST("address_getuserdetail_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getUserDetail(@Field("params") String params);

    @POST("address_getuserdetail_seqid_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getUserDetailBySeqId(@Field("params") String params);

    /**
     * Serves both AddressApi.getAllUserList and getUserListByOu, which differ only in the
     * parentouguid value.
     */
    @POST("address_getalluserlist_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getAllUserList(@Field("params") String params);

    @POST("address_searchuserbycondition_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> searchUserByCondition(@Field("params") String params);

    /**
     * This path lacks the "address_" prefix of the directory lookups;
     * AddressApi.getUserInfoByDevice posts the device number here.
     */
    @POST("getuserinfo_guid_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getUserInfo(@Field("params") String jsonParam);

    @POST("org_makesame_user_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> makeSameUser(@Field("params") String params);

    @POST("personal_getdetail_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getPersonalDetail(@Field("params") String params);

    @POST("org_makesame_ou_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> makeSameOu(@Field("params") String params);

    @POST("personalphoto_edit_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> editPersonalPhoto(@Field("params") String params);

    /**
     * The only multipart endpoint: each part in the list is added as given, so part names and
     * content types come entirely from AddressApi.uploadPersonalPhoto.
     */
    @POST("personalphoto_edit2_v7")
    @Multipart
    retrofit2.Call<ResponseBody> uploadPersonalPhoto(@Part List<MultipartBody.Part> parts);

    @POST("personalpasswod_edit_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> editPersonalPassword(@Field("params") String params);

    @POST("personalinfo_edit_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> editPersonalInfo(@Field("params") String params);

    @POST("frame_myaddressgroup_delete_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> deleteAddressGroup(@Field("params") String params);

    @POST("frame_myaddressbook_delete_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> deleteAddressBook(@Field("params") String params);

    /**
     * The "type" value inside params selects public or personal groups, and the same convention
     * applies to frame_myaddressbooklist_v7.
     */
    @POST("frame_myaddressgrouplist_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getAddressGroupList(@Field("params") String params);

    @POST("frame_myaddressbooklist_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getAddressBookList(@Field("params") String params);

    @POST("frame_myaddressbook_add_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> addAddressBook(@Field("params") String params);

    @POST("frame_myaddressgroup_add_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> addAddressGroup(@Field("params") String params);

    @POST("frame_myaddressgroup_edit_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> editAddressGroup(@Field("params") String params);

    @POST("address_getuserinfolist_v7")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> getUserInfoList(@Field("params") String params);
}
