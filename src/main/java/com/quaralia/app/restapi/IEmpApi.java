package com.quaralia.app.restapi;

import f.d0;

import i.b_2;
import i.v.d_2;
import i.v.m;

public interface IEmpApi {
    @m("uploaderrorlog")
    @d_2
    b_2<d0> uploaderrorlog(@i.v.b_2("params") String params);

    @m("update")
    @d_2
    b_2<d0> update(@i.v.b_2("params") String params);

    @m("feedback")
    @d_2
    b_2<d0> feedback(@i.v.b_2("params") String params);

    @m("modulelist")
    @d_2
    b_2<d0> modulelist(@i.v.b_2("params") String params);

    @m("checkUser")
    @d_2
    b_2<d0> checkUser(@i.v.b_2("params") String params);


    @m("getAppParams")
    @d_2
    b_2<d0> getAppParams(@i.v.b_2("params") String params);


}
