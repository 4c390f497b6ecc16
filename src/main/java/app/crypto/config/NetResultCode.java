/*
 * Lists the middleware's network response codes, each a four-character numeric string with a
 * Chinese description, and turns a received NetResultVo into the ResultVo used outward. toResultVo
 * reads the response's result code string and compares it with the codes of selected constants in
 * one if-else chain. On a match it copies the integer code and description of the paired
 * ResultCode constant into a new ResultVo. Codes with no branch, and strings matching no constant,
 * keep the SAR_UNKNOWN_ERR defaults.
 */
package app.crypto.config;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.utils.ParamUtils;

/**
 * 中间件网络接口响应码枚举类
 */
public enum NetResultCode {
    /**
     * Every code string in this list is distinct, and toResultVo matches on the string alone with
     * equals, so a new constant must not reuse an existing code. Leading zeros count: "0000" and
     * "0" never match each other.
     */
    NET_SUCCESS("0000", "操作成功"),
    NET_PARAM_ERROR("0001", "参数错误"),
    NET_OPR_FAILURE("0002", "操作失败"),
    NET_TOKEN_VERIFY_FAILURE("0003", "token验证失败"),
    NET_REPLY_DEFEND_FAILURE("0004", "防重放校验失败"),
    NET_TIME_DIFF_LONG("0005", "客户端与服务端时间相差太大"),
    NET_SMS_SEND_TOO_FREQUENT("0006", "短信验证码发送过频繁"),
    NET_SMS_SEND_UPPER_LIMITED("0007", "验证码超出同模板同号码天发送上限"),

    /**
     * "9999" has no branch in toResultVo, so a response carrying it becomes SAR_UNKNOWN_ERR.
     */
    NET_SYS_ERROR("9999", "系统异常"),
    NET_BUSI_NOT_EXISTS("0010", "业务不存在"),
    NET_BUSI_DISABLE("0011", "业务已停用"),
    NET_BUSI_CANCEL("0012", "业务已注销"),
    NET_MKEY_NOT_EXISTS("0020", "软密码设备不存在"),
    NET_MKEY_DISABLE("0021", "软密码设备已停用"),
    NET_MKEY_CANCEL("0022", "软密码设备已注销"),
    NET_APP_NOT_EXISTS("0030", "应用不存在"),
    NET_APP_DISABLE("0031", "应用已停用"),
    NET_APP_CANCEL("0032", "应用已注销"),
    NET_APP_TO_BE_EFFECTIVE("0033", "应用待生效"),
    NET_CONT_NOT_EXISTS("0040", "容器不存在"),
    NET_CERT_NOT_EXISTS("0050", "证书信息不存在"),
    NET_CERT_FREEZE("0051", "证书已冻结"),
    NET_CERT_REVOKE("0052", "证书已吊销"),
    NET_REISSUE_MISMATCH("0053", "不符合补办条件"),
    NET_BUSI_NAME_NOT_EXISTS("0060", "业务用户名不存在"),
    NET_CERT_APPLY_NO_NOT_EXISTS("0070", "证书申请配置项不存在"),
    NET_CERT_APPLY_NO_DISABLE("0071", "证书申请配置项已停用"),
    NET_CERT_APPLY_NO_CANCEL("0072", "证书申请配置项已注销"),
    NET_TERMINAL_NOT_EXISTS("0080", "终端信息不存在"),
    NET_APP_CHECK_FAILURE("0090", "App验证失败"),
    NET_CONNECT_ENCEQUIP_FAILURE("0100", "连接加密机失败"),
    NET_DECRYPT_FAILURE("0101", "加密机解密失败"),
    NET_CA_NOT_EXISTS("0110", "CA机构不存在"),
    NET_BUSI_ORDER_NOT_EXISTS("0130", "业务计费订购关系不存在"),
    NET_BUSI_ORDER_EXPIRED("0131", "业务计费订购关系已过期"),
    NET_ORDER_RELATIONSHIP_CAP_QUANTITY("0132", "已达计费订购关系封顶数量"),
    NET_BUSI_ACCOUNT_NOT_EXISTS("0140", "业务方账户不存在"),
    NET_BUSI_ACCOUNT_OVERDUE("0141", "业务方账户已欠费"),
    NET_BUSI_ACCOUNT_NO_CANCEL("0142", "业务方账户已注销"),
    NET_BUSI_ACCOUNT_NO_MONEY("0143", "业务方账户余额不足"),
    NET_BUSI_ACCOUNT_DISABLE("0144", "业务方账户已冻结"),

    /**
     * "0150" is the only code that maps to the mobile whitelist result, SAR_MOBILE_NOT_WHITE_LIST.
     */
    NET_WHITE_LIST_CHECK_ERROR("0150", "白名单审核失败"),

    NET_USER_ID_ILLEGAL("0160", "用户身份非法"),
    NET_USER_ID_NOT_AUDIT("0161", "用户身份未审核"),
    NET_USER_ID_AUDIT_TIME_OUT("0162", "用户身份审核已超时"),

    /**
     * "0190" is translated to SAR_USER_PRE_LICENSE_FAIL in toResultVo.
     */
    NET_APP_PRE_LICENSE_FAIL("0190","用户未预授权或预授权超时"),// 用户未进行预授权或预授权已过期

    /**
     * toResultVo gives "0200" an explicit branch, but that branch picks SAR_UNKNOWN_ERR, the same
     * result as having no branch at all.
     */
    NET_APP_PUPPET("0200", "license文件非法"),
    NET_APP_REACH_LIMIT("0201", "应用数量达到上限"),
    /**
     * Of the 9xxx client-side codes, only "9000" has a branch in toResultVo, mapping to
     * SAR_NET_CONNECT_TIMEOUT; "9001" through "9005" keep the unknown-error default.
     */
    NET_OVERTIME("9000", "请求超时"),
    NET_GET_TOKEN_FAILURE("9001", "接口请求token生成失败"),
    NET_BASE64_DECODE_FAILURE("9002", "接口回参解base64出错"),
    NET_RESPONSE_NULL("9003", "接口回参为null"),
    NET_JSON_TO_OBJECT_FAILURE("9004", "接口回参转换实体类出错"),
    NET_PARAM_ADD_FAILURE("9005", "接口请求参数添加失败");

    /**
     * 结果码
     */
    private String code;
    /**
     * 结果码描述
     */
    private String description;

    /**
     * Only this constructor assigns code and description in the code shown, so each constant keeps
     * the pair written in its declaration.
     */
    private NetResultCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * 把网络请求的响应码转换成统一对外的结果码
     *
     * @param netResultVo 中间件网络请求的响应包体
     * @return 统一对外的结果码包体
     */
    public static ResultVo toResultVo(NetResultVo netResultVo) {
        // A null response, or one whose result code ParamUtils.isEmpty reports as empty, skips the
        // mapping entirely and gets null back rather than a ResultVo, so callers must check for
        // null.
        if (netResultVo != null && !ParamUtils.isEmpty(netResultVo.getResultCode())) {
            // The raw string is kept so each branch below can compare it against one constant's
            // code without reading the response again.
            String netResultCode = netResultVo.getResultCode();
            ResultVo resultVo = new ResultVo();
            // These defaults stand whenever no branch matches. For example "0001"
            // (NET_PARAM_ERROR) has no branch and ends as SAR_UNKNOWN_ERR's code and description.
            int code = ResultCode.SAR_UNKNOWN_ERR.getCode();
            String des = ResultCode.SAR_UNKNOWN_ERR.getDescription();

            // The branches test distinct code strings, so at most one can match and their order
            // does not change the result. This first branch is the only one that merges two
            // inputs, "0003" and "0090", into SAR_BUSINESS_APP_ERR.
            if (NetResultCode.NET_TOKEN_VERIFY_FAILURE.getCode().equals(netResultCode)
                    || NetResultCode.NET_APP_CHECK_FAILURE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSINESS_APP_ERR.getCode();
                des = ResultCode.SAR_BUSINESS_APP_ERR.getDescription();
            } else if (NetResultCode.NET_BUSI_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSINESS_NOT_EXIST.getCode();
                des = ResultCode.SAR_BUSINESS_NOT_EXIST.getDescription();
            } else if (NetResultCode.NET_BUSI_DISABLE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSINESS_LOCKED.getCode();
                des = ResultCode.SAR_BUSINESS_LOCKED.getDescription();
            } else if (NetResultCode.NET_BUSI_CANCEL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSINESS_REVOKED.getCode();
                des = ResultCode.SAR_BUSINESS_REVOKED.getDescription();
            } else if (NetResultCode.NET_MKEY_DISABLE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_MKEY_LOCKED.getCode();
                des = ResultCode.SAR_MKEY_LOCKED.getDescription();
            } else if (NetResultCode.NET_MKEY_CANCEL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_MKEY_REVOKED.getCode();
                des = ResultCode.SAR_MKEY_REVOKED.getDescription();
            } else if (NetResultCode.NET_MKEY_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_MKEY_NOT_EXISTS.getCode();
                des = ResultCode.SAR_MKEY_NOT_EXISTS.getDescription();
            } else if (NetResultCode.NET_CERT_FREEZE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_LOCKED.getCode();
                des = ResultCode.SAR_CERT_LOCKED.getDescription();
            } else if (NetResultCode.NET_CERT_REVOKE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_REVOKED.getCode();
                des = ResultCode.SAR_CERT_REVOKED.getDescription();
            } else if (NetResultCode.NET_CERT_APPLY_NO_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_APPLY_NO_NOT_EXISTS.getCode();
                des = ResultCode.SAR_CERT_APPLY_NO_NOT_EXISTS.getDescription();
            } else if (NetResultCode.NET_CERT_APPLY_NO_DISABLE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_APPLY_NO_STOP.getCode();
                des = ResultCode.SAR_CERT_APPLY_NO_STOP.getDescription();
            } else if (NetResultCode.NET_CERT_APPLY_NO_CANCEL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_APPLY_NO_CANLL.getCode();
                des = ResultCode.SAR_CERT_APPLY_NO_CANLL.getDescription();
            } else if (NetResultCode.NET_APP_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_APPLICATION_NAME_NOT_EXISTS.getCode();
                des = ResultCode.SAR_APPLICATION_NAME_NOT_EXISTS.getDescription();
            } else if (NetResultCode.NET_APP_DISABLE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_APPLICATION_NAME_STOP.getCode();
                des = ResultCode.SAR_APPLICATION_NAME_STOP.getDescription();
            } else if (NetResultCode.NET_APP_CANCEL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_APPLICATION_NAME_CANLL.getCode();
                des = ResultCode.SAR_APPLICATION_NAME_CANLL.getDescription();
            } else if (NetResultCode.NET_REISSUE_MISMATCH.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_NOT_FOUND.getCode();
                des = ResultCode.SAR_CERT_NOT_FOUND.getDescription();
            } else if (NetResultCode.NET_CERT_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_CERT_NOT_FOUNT.getCode();
                des = ResultCode.SAR_CERT_NOT_FOUNT.getDescription();
            } else if (NetResultCode.NET_BUSI_ORDER_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSI_ORDER_NOT_EXISTS.getCode();
                des = ResultCode.SAR_BUSI_ORDER_NOT_EXISTS.getDescription();
            } else if (NetResultCode.NET_BUSI_ORDER_EXPIRED.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSI_ORDER_EXPIRED.getCode();
                des = ResultCode.SAR_BUSI_ORDER_EXPIRED.getDescription();
            } else if (NetResultCode.NET_ORDER_RELATIONSHIP_CAP_QUANTITY.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_ORDER_RELATIONSHIP_CAP_QUANTITY.getCode();
                des = ResultCode.SAR_ORDER_RELATIONSHIP_CAP_QUANTITY.getDescription();
            } else if (NetResultCode.NET_BUSI_ACCOUNT_NOT_EXISTS.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSI_ACCOUNT_NOT_EXISTS.getCode();
                des = ResultCode.SAR_BUSI_ACCOUNT_NOT_EXISTS.getDescription();
            } else if (NetResultCode.NET_BUSI_ACCOUNT_OVERDUE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSI_ACCOUNT_OVERDUE.getCode();
                des = ResultCode.SAR_BUSI_ACCOUNT_OVERDUE.getDescription();
            } else if (NetResultCode.NET_BUSI_ACCOUNT_NO_CANCEL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_BUSI_ACCOUNT_NO_CANCEL.getCode();
                des = ResultCode.SAR_BUSI_ACCOUNT_NO_CANCEL.getDescription();
            } else if (NetResultCode.NET_BUSI_ACCOUNT_NO_MONEY.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_ACCOUT_BALANCE_INSUFFICIENT.getCode();
                des = ResultCode.SAR_ACCOUT_BALANCE_INSUFFICIENT.getDescription();
            } else if (NetResultCode.NET_BUSI_ACCOUNT_DISABLE.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_ACCOUT_BLOCKED.getCode();
                des = ResultCode.SAR_ACCOUT_BLOCKED.getDescription();
            } else if (NetResultCode.NET_WHITE_LIST_CHECK_ERROR.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_MOBILE_NOT_WHITE_LIST.getCode();
                des = ResultCode.SAR_MOBILE_NOT_WHITE_LIST.getDescription();
            } else if (NetResultCode.NET_SMS_SEND_TOO_FREQUENT.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_SMS_CODE_FREQUENT.getCode();
                des = ResultCode.SAR_SMS_CODE_FREQUENT.getDescription();
            } else if (NetResultCode.NET_SMS_SEND_UPPER_LIMITED.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_SMS_CODE_UPPER_LIMITED.getCode();
                des = ResultCode.SAR_SMS_CODE_UPPER_LIMITED.getDescription();
            } else if (NetResultCode.NET_USER_ID_AUDIT_TIME_OUT.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_USER_ID_AUDIT_TIME_OUT.getCode();
                des = ResultCode.SAR_USER_ID_AUDIT_TIME_OUT.getDescription();
            } else if(NetResultCode.NET_USER_ID_ILLEGAL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_USER_ID_ILLEGAL.getCode();
                des = ResultCode.SAR_USER_ID_ILLEGAL.getDescription();
            } else if(NetResultCode.NET_USER_ID_NOT_AUDIT.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_USER_ID_NOT_AUDIT.getCode();
                des = ResultCode.SAR_USER_ID_NOT_AUDIT.getDescription();
            } else if(NetResultCode.NET_APP_PRE_LICENSE_FAIL.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_USER_PRE_LICENSE_FAIL.getCode();
                des = ResultCode.SAR_USER_PRE_LICENSE_FAIL.getDescription();
            } else if(NetResultCode.NET_APP_PUPPET.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_UNKNOWN_ERR.getCode();
                des = ResultCode.SAR_UNKNOWN_ERR.getDescription();
            } else if(NetResultCode.NET_APP_REACH_LIMIT.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_APPLICATION_TO_LIMIT_RESULTCODE.getCode();
                des = ResultCode.SAR_APPLICATION_TO_LIMIT_RESULTCODE.getDescription();
            }else if(NetResultCode.NET_OVERTIME.getCode().equals(netResultCode)) {
                code = ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode();
                des = ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription();
            }

            // Both fields are always set together from the same ResultCode constant, so the code
            // and description in the result never come from two different entries.
            resultVo.setResultCode(code);
            resultVo.setResultDesc(des);
            return resultVo;
        } else {
            // Reached only by the empty-input guard above; any non-empty code, even an unknown
            // one, yields a ResultVo.
            return null;
        }
    }
}
