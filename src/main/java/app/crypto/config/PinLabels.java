package app.crypto.config;

public class PinLabels {

    /**
     * Public and non-final, so callers can replace the label.
     */
    public static String userPinLabel = "用户PIN";

}
