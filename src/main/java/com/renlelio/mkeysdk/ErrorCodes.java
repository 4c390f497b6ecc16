/*
 * String error codes kept as public static fields, named for token, business, mkey and app states.
 */
package com.renlelio.mkeysdk;

public class ErrorCodes {
    public static String tokenErr = "TOKEN_ERR";
    public static String businessNotExists = "BUSINESS_NOT_EXISTS";
    public static String mkeyDisable = "MKEY_DISABLE";
    public static String mkeyCancel = "MKEY_CANCEL";
    public static String appDisable = "APP_DISABLE";
    public static String appCancel = "APP_CANCEL";
}
