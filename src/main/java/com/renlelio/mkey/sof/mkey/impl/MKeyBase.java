/*
 * Shared base for all key objects. initContext takes two services from the provider for a context,
 * and the operations here and in the subclasses delegate to them. Any call that reaches device or
 * userCertService needs initContext to have run first, or it throws NullPointerException on the
 * null field.
 */
package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;

import app.cert.api.CertManager;
import app.cert.api.OperationFactory;
import app.cert.apply.SofCertService;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.mkey.MKey;

import java.util.List;

public class MKeyBase implements MKey {
    CertManager userCertService;
    /**
     * Taken from getNetworkService; key-level calls and every subclass helper getter go through
     * it.
     */
    OperationFactory device;
    /**
     * Held so that initialize can cast it to the callback type.
     */
    Context context;

    @Override
    public String getExterCertInfo(String userCertSn, int certType) {
       return "";
    }

    @Override
    public String getExterCertInfoByOid(String certSN, String oid) {
        return "";
    }

    @Override
    public boolean setCertTrustList(String commonName, String certStr, long isPwd) {
       return false;
    }

    @Override
    public boolean validateCert(String cert) {
        return false;
    }

    @Override
    public void finalize() {
    }

    /**
     * Returns this so subclasses can chain; calling it again replaces both services and the
     * context.
     */
    public MKeyBase initContext(Context context) {
        ServiceProvider resMgr = DefaultServiceProvider.getInstance(context);
        this.device = resMgr.getNetworkService();
        this.userCertService = resMgr.getDeviceService();
        this.context = context;
        return this;
    }

    @Override
    public void initialize(String mechanism, String password, String userCertSn) {
        // the context is expected to implement the initialization callback
        InitializeCallBack callBack = (InitializeCallBack) this.context;
        // Reached only if the cast above succeeded; a context that does not implement
        // InitializeCallBack throws ClassCastException before the device is called.
        this.device.initialize(mechanism, password, userCertSn, callBack);
    }

    /**
     * Passes both PIN strings to device.checkPin and returns its boolean unchanged.
     */
    @Override
    public boolean modifyPIN(String oldPassWord, String newPassWord) {
        return this.device.checkPin(oldPassWord, newPassWord);
    }

    @Override
    public boolean deleteKey() {
        return this.device.isReady();
    }

    /**
     * Both user lookups go to userCertService: this one returns the full list, getUserList only
     * the default entry.
     */
    @Override
    public List<UserCert> getAllUserList() {
        return this.userCertService.listUserCerts();
    }

    @Override
    public UserCert getUserList() {
        return this.userCertService.getDefaultUserCert();
    }

    @Override
    public String getVersion() {
        return this.device.getVersion();
    }

    @Override
    public ResultVo getLastError() {
       return this.device.getResult();
    }

    /**
     * Every construction, including each factory call, sets the static SofCertService.initialized
     * to false, which resets a flag shared by all instances.
     */
    public MKeyBase() {
        SofCertService.initialized = false;
    }
}
