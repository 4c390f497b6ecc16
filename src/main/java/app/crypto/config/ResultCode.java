package app.crypto.config;

/**
 * 统一对外的结果码枚举类
 */
public enum ResultCode {
    /**
     * Codes are grouped by thousands: 0 is success, 1xxx general, 2xxx PIN, 3xxx certificate, 4xxx
     * signing and asymmetric crypto, 5xxx business, account and user checks. Every code is
     * distinct, so a new entry must use an unused number in its group.
     */
    SAR_OK(0, "操作成功"),

    SAR_UNKNOWN_ERR(1001, "未知错误"),
    SAR_NOT_SUPPORT_YET_ERR(1002, "暂不支持该操作"),
    SAR_IN_DATA_ERR(1003, "输入参数错误"),
    SAR_IN_DATA_LEN_ERR(1004, "输入参数长度错误"),
    SAR_ALGO_TYPE_ERR(1005, "算法类型错误"),
    SAR_NOT_INITIALIZE(1006, "未初始化"),
    SAR_OPER_TIMEOUT_ERR(1007, "操作超时"),
    SAR_USER_CANCEL_OPERATION_RESULTCODE(1008, "用户取消操作"),
    SAR_NET_CONNECT_TIMEOUT(1009, "网络连接超时"),

    SAR_PIN_LOCKED(2001, "PIN已锁定"),
    SAR_PIN_VERIFY_FAILED(2002, "PIN校验失败"),

    SAR_CERT_APPLY_FAILED(3001, "证书申请失败"),
    SAR_CERT_REAPPLY_FAILED(3002, "证书补办失败"),
    SAR_CERT_UPDATE_FAILED(3003, "证书更新失败"),
    SAR_CERT_DELAY_FAILED(3004, "证书延期失败"),
    SAR_CERT_SAVE_FAILED(3005, "证书保存失败"),
    SAR_CERT_EXPORT_FAILED(3006, "证书导出失败"),
    SAR_CERT_INFO_GET_FAILED(3007, "获取证书信息失败"),
    SAR_CERT_EXT_INFO_GET_FAILED(3008, "获取证书扩展信息失败"),
    SAR_CERT_CODED_ERR(3009, "证书编码错误"),
    SAR_CERT_EXIST(3010, "证书已存在"),
    SAR_CERT_NOT_EXIST(3011, "证书不存在"),
    SAR_CERT_NOT_FOUND(3012, "不符合补办条件"),
    SAR_CERT_NOT_FOUNT(3013, "证书信息不存在"),
    SAR_CERT_LOCKED(3014, "证书已冻结"),
    SAR_CERT_REVOKED(3015, "证书已吊销"),
    SAR_CERT_UPDATE_USER_INFO_FAILED(3016, "证书用户信息更新失败"),
    SAR_CERT_UPDATE_ENT_INFO_FAILED(3017, "证书企业信息更新失败"),
    SAR_CERT_DELAY_OPR_NOT_UNFIN(3018, "证书延期操作未完成"),
    SAR_CERT_UPDATE_OPR_NOT_UNFIN(3019, "证书更新操作未完成"),
    SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN(3020, "证书信息更新操作未完成"),
    SAR_CERT_APPLY_NO_NOT_EXISTS(3021, "证书申请配置项不存在"),
    SAR_CERT_APPLY_NO_STOP(3022, "证书申请配置项已停用"),
    SAR_CERT_APPLY_NO_CANLL(3023, "证书申请配置项已注销"),
    SAR_CSR_GEN_FAILED(3024, "生成证书请求失败"),

    SAR_SIGNATURE_FAILED(4001, "签名失败"),
    SAR_SIGNATURE_VERIFY_FAILED(4002, "验签失败"),
    SAR_ASYM_ENC_FAILED(4003, "非对称加密失败"),
    SAR_ASYM_DEC_FAILED(4004, "非对称解密失败"),

    SAR_BUSINESS_APP_ERR(5001, "App验证失败"),
    SAR_BUSINESS_NOT_EXIST(5002, "业务不存在"),
    SAR_BUSINESS_LOCKED(5003, "业务已停用"),
    SAR_BUSINESS_REVOKED(5004, "业务已注销"),
    SAR_MKEY_NOT_EXISTS(5005, "软密码设备不存在"),
    SAR_MKEY_LOCKED(5006, "软密码设备已停用"),
    SAR_MKEY_REVOKED(5007, "软密码设备已注销"),
    SAR_APPLICATION_NAME_NOT_EXISTS(5008, "应用不存在"),
    SAR_APPLICATION_NAME_STOP(5009, "应用已停用"),
    SAR_APPLICATION_NAME_CANLL(5010, "应用已注销"),
    SAR_APPLICATION_TO_LIMIT_RESULTCODE(5011, "应用数量达到上限"),
    SAR_BUSI_ORDER_NOT_EXISTS(5012, "业务计费订购关系不存在"),
    SAR_BUSI_ORDER_EXPIRED(5013, "业务计费订购关系已过期"),
    SAR_ORDER_RELATIONSHIP_CAP_QUANTITY(5014, "已达计费订购关系封顶数量"),
    SAR_BUSI_ACCOUNT_NOT_EXISTS(5015, "业务方账户不存在"),
    SAR_BUSI_ACCOUNT_OVERDUE(5016, "业务方账户已欠费"),
    SAR_BUSI_ACCOUNT_NO_CANCEL(5017, "业务方账户已注销"),
    SAR_ACCOUT_BALANCE_INSUFFICIENT(5018, "业务方账户余额不足"),
    SAR_ACCOUT_BLOCKED(5019, "业务方账户已冻结"),
    SAR_MOBILE_NOT_WHITE_LIST(5020, "手机号不在白名单内"),
    SAR_SMS_CODE_FREQUENT(5021, "短信验证码发送过频繁"),
    SAR_SMS_CODE_UPPER_LIMITED(5022, "验证码超出同模板同号码天发送上限"),
    SAR_USER_ID_ILLEGAL(5023, "用户身份非法"),
    SAR_USER_ID_NOT_AUDIT(5024, "用户身份未审核"),
    SAR_USER_ID_AUDIT_TIME_OUT(5025, "用户身份审核已超时"),
    SAR_USER_PRE_LICENSE_FAIL(5026, "用户未预授权或预授权超时");

    /**
     * 结果码
     */
    private int code;
    /**
     * 结果码描述
     */
    private String description;

    private ResultCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * getCode and getResultCode return the same value, and the four description getters below all
     * return description, so callers may use any of them interchangeably.
     */
    public int getCode() { return code; }

    public int getResultCode() { return code; }

    public String getDescription() { return description; }

    public String getDesc() { return description; }

    public String getMessage() { return description; }

    public String getResultDesc() { return description; }
}
