package app.cert.api;

/**
 * Pin UI interface.
 */
public interface PinUi {
    /**
     * Three container arguments are passed separately.
     */
    void showPinUi(String container, String appKey, Long alias, String container2, Long certType, String type, String container3);

    /**
     * Takes the PIN check result as a numeric code.
     */
    void dismissPinUi(Long checkPinResult);

}
