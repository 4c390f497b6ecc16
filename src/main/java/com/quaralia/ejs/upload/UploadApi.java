package com.quaralia.ejs.upload;

import f.b0;
import f.d0;
import f.w;

import i.b_2;
import i.v.j;
import i.v.m;
import i.v.o;

/**
 * Api
 */

public interface UploadApi {
    @j
    @m("uploadattach_v7")
    b_2<d0> uploadAttach(@o("attachfilename") b0 attachfilename,
                             @o("contenttype") b0 contenttype,
                             @o("documenttype") b0 documenttype,
                             @o("clienttag") b0 tag,
                             @o("clientinfo") b0 clientinfo,
                             @o("clientguid") b0 clientguid,
                             @o w.b_2 photo);
}
