package com.renlelio.mkey.sof.certoper;

import com.renlelio.mkey.sof.entity.EncKeyInfo;

/**
 * 证书操作：白名单校验、延期、状态更新、导出和查询；异步结果通过绑定的 Context 回调
 */
public interface CertOper {

    /**
     * The void operations report through the callback interface that the bound Context implements,
     * for example CheckWhiteListCallBack here.
     */
    void checkWhiteList();

    void delayCert(int month, String sealPin);

    String exportExChangeUserCert();

    String exportUserCert();

    String getCertInfo(int index);

    String getCertInfoByOid(String oid);

    boolean saveCert(String keyContainer, String cert, EncKeyInfo encKeyInfo, String pin);

    void updateCertStatus(long certStatus, String sealPin);

    void finalize();
}
