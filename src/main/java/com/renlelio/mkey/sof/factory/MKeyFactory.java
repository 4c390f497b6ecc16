/*
 * Static factory that builds a new key object on each call, one PIN-based and two PIN-less
 * variants, returned as their interface types. Each new object resets the static
 * SofCertService.initialized flag in the MKeyBase constructor and has no services until setContext
 * is called.
 */
package com.renlelio.mkey.sof.factory;

import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithPinImpl;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinCacheImpl;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinNoCacheImpl;

public class MKeyFactory {
    public static MKeyWithPin getMKeyWithPinInstance() {
        return new MKeyWithPinImpl();
    }
    public static MKeyWithoutPin getMKeyWithoutPinCacheInstance() {
        return new MKeyWithoutPinCacheImpl();
    }
    public static MKeyWithoutPin getMKeyWithoutPinNoCacheInstance() {
        return new MKeyWithoutPinNoCacheImpl();
    }
}
