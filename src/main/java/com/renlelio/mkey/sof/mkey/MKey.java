package com.renlelio.mkey.sof.mkey;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;

import java.util.List;

/**
 * 手机盾设备接口：初始化、修改PIN、删除密钥、证书列表与版本
 */
public interface MKey {

    String getExterCertInfo(String userCertSn, int certType);

    String getExterCertInfoByOid(String certSN, String oid);

    boolean setCertTrustList(String commonName, String certStr, long isPwd);

    boolean validateCert(String cert);

    /**
     * Returns nothing. The result arrives through InitializeCallBack on the bound context.
     */
    void initialize(String mechanism, String password, String userCertSn);

    boolean modifyPIN(String oldPassWord, String newPassWord);

    boolean deleteKey();

    List<UserCert> getAllUserList();

    UserCert getUserList();

    String getVersion();

    ResultVo getLastError();

    void finalize();
}
