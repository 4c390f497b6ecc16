package com.quaralia.app.restapi;

import f.d0;

import i.b_2;
import i.v.d_2;
import i.v.m;

public interface MobileshieldApi {


    @m("auth/upApplyCert")
    @d_2
    b_2<d0> upApplyCert(@i.v.b_2("params") String params);

    @m("user/facereconize")
    @d_2
    b_2<d0> getFaceReconize(@i.v.b_2("params") String params);

    @m("qrinfo/queryQRinfo")
    @d_2
    b_2<d0> queryQRinfo(@i.v.b_2("params") String params);


    @m("common/validatecode ")
    @d_2
    b_2<d0> validatecode(@i.v.b_2("params") String params);

    @m("admin/getuserinfo")
    @d_2
    b_2<d0> getUserInfo(@i.v.b_2("params") String params);

    @m("common/SendSMSCode")
    @d_2
    b_2<d0> sendSMSCode(@i.v.b_2("params") String params);

}
