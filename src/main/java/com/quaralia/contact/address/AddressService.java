package com.quaralia.contact.address;

import f.d0;
import f.w;

import i.v.d_2;
import i.v.j;
import i.v.m;
import i.v.o;

import java.util.List;

/**
 * 通讯录的接口
 */

public interface AddressService {
    /**
     * Retrofit-style service. Each method posts a single form field "params" holding a JSON string
     * to the named relative path under the base URL from AddressApi.
     */
    @m("address_getalloulist_v7")
    @d_2
    i.b_2<d0> getAllOuList(@i.v.b_2("params") String params);

    @m("address_getallparentou_v7")
    @d_2
    i.b_2<d0> getAllParentOu(@i.v.b_2("params") String params);

    @m("address_getoulistwithuser_v7")
    @d_2
    i.b_2<d0> getOuListWithUser(@i.v.b_2("params") String params);

    @m("address_getoudetail_v7")
    @d_2
    i.b_2<d0> getOuDetail(@i.v.b_2("params") String params);

    @m("address_getuserdetail_v7")
    @d_2
    i.b_2<d0> getUserDetail(@i.v.b_2("params") String params);

    @m("address_getuserdetail_seqid_v7")
    @d_2
    i.b_2<d0> getUserDetailBySeqId(@i.v.b_2("params") String params);

    /**
     * This endpoint serves both getAllUserList and getUserListByOu. Only the parentouguid value
     * differs between the two.
     */
    @m("address_getalluserlist_v7")
    @d_2
    i.b_2<d0> getAllUserList(@i.v.b_2("params") String params);

    @m("address_searchuserbycondition_v7")
    @d_2
    i.b_2<d0> searchUserByCondition(@i.v.b_2("params") String params);

    @m("getuserinfo_guid_v7")
    @d_2
    i.b_2<d0> getUserInfo(@i.v.b_2("params") String jsonParam);

    @m("org_makesame_user_v7")
    @d_2
    i.b_2<d0> makeSameUser(@i.v.b_2("params") String params);

    @m("personal_getdetail_v7")
    @d_2
    i.b_2<d0> getPersonalDetail(@i.v.b_2("params") String params);

    @m("org_makesame_ou_v7")
    @d_2
    i.b_2<d0> makeSameOu(@i.v.b_2("params") String params);

    @m("personalphoto_edit_v7")
    @d_2
    i.b_2<d0> editPersonalPhoto(@i.v.b_2("params") String params);

    /**
     * The only multipart endpoint. It takes raw parts instead of a "params" JSON field, so
     * AddressApi builds the form parts itself.
     */
    @m("personalphoto_edit2_v7")
    @j
    i.b_2<d0> uploadPersonalPhoto(@o List<w.b_2> parts);

    /**
     * The path spelling "passwod" must match the server route exactly, so it cannot be changed on
     * the client alone.
     */
    @m("personalpasswod_edit_v7")
    @d_2
    i.b_2<d0> editPersonalPassword(@i.v.b_2("params") String params);

    @m("personalinfo_edit_v7")
    @d_2
    i.b_2<d0> editPersonalInfo(@i.v.b_2("params") String params);

    @m("frame_myaddressgroup_delete_v7")
    @d_2
    i.b_2<d0> deleteAddressGroup(@i.v.b_2("params") String params);

    @m("frame_myaddressbook_delete_v7")
    @d_2
    i.b_2<d0> deleteAddressBook(@i.v.b_2("params") String params);

    @m("frame_myaddressgrouplist_v7")
    @d_2
    i.b_2<d0> getAddressGroupList(@i.v.b_2("params") String params);

    @m("frame_myaddressbooklist_v7")
    @d_2
    i.b_2<d0> getAddressBookList(@i.v.b_2("params") String params);

    @m("frame_myaddressbook_add_v7")
    @d_2
    i.b_2<d0> addAddressBook(@i.v.b_2("params") String params);

    @m("frame_myaddressgroup_add_v7")
    @d_2
    i.b_2<d0> addAddressGroup(@i.v.b_2("params") String params);

    @m("frame_myaddressgroup_edit_v7")
    @d_2
    i.b_2<d0> editAddressGroup(@i.v.b_2("params") String params);

    @m("address_getuserinfolist_v7")
    @d_2
    i.b_2<d0> getUserInfoList(@i.v.b_2("params") String params);
}
