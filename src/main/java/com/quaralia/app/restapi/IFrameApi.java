package com.quaralia.app.restapi;

import f.b0;
import f.d0;
import f.w;

import i.b_2;
import i.v.d_2;
import i.v.j;
import i.v.m;
import i.v.o;
import i.v.v;

public interface IFrameApi {


    @m("getcornercountlist_v7")
    @d_2
    b_2<d0> getTips(@i.v.b_2("params") String params);

    @m
    b_2<d0> getModuleTips(@v String url);

    @m("uploadattach_v7")
    @j
    b_2<d0> uploadAttach(@o("attachfilename") b0 attachfilename,
                         @o("contenttype") b0 contentType,
                         @o("documenttype") b0 documenttype,
                         @o("clienttag") b0 clienttag,
                         @o("clientinfo") b0 clientinfo,
                         @o("clientguid") b0 clientguid,
                         @o w.b_2 file
                         );
}
