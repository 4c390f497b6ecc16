package app.crypto.config;

/**
 * 密码设备（SKF）接口返回码
 */
public enum ResultCodeEnum {
    /**
     * Raw device return codes, numbered separately from ResultCode; the two enums must not be
     * mixed.
     */
    SAR_OK(0),
    SAR_PIN_INCORRECT(0x0A000024),
    SAR_PIN_LOCKED(0x0A000025),
    SAR_PIN_INVALID(0x0A000026);

    private int code;

    private ResultCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
