package app.cert.api;

/**
 * Pin UI interface.
 */
public interface PinUi {
    /**
     * Takes the business user name, the application name and handle, the container name and
     * handle, the algorithm, and the algorithm with its cipher mode.
     */
    void showPinUi(String businessUserName, String appName, Long appHandle, String containerName, Long containerHandle, String algorithm, String algorithmAndCipherMode);

    /**
     * Takes the PIN check result as a numeric code.
     */
    void dismissPinUi(Long checkPinResult);

}
