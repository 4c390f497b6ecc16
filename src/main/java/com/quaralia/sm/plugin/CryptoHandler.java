/*
 * Serves SM2, SM3 and SM4 requests made through the plugin router. The "method" parameter, matched
 * case-insensitively, picks one private handler, and any other value gets a parameter error. The
 * handlers read their inputs from the same string map. The key, uid and IV handlers pick a
 * caller-supplied or keyless SM2Util/SM4Util call depending on which optional parameters are
 * empty. Each handler puts its output in the "result" property of a new JsonObject and passes it
 * to the callback. The encryption and decryption handlers catch exceptions and report a null
 * output as a failure with code -1.
 */
package com.quaralia.sm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginTask;
import com.quaralia.sm.SM2Util;
import com.quaralia.sm.SM3Hash;
import com.quaralia.sm.SM4Util;
import com.google.gson.JsonObject;

import org.bouncycastle.util.encoders.Hex;

import java.util.Map;

public class CryptoHandler extends PluginTask {

    private JsonObject response;

    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> cb) {
        // Dispatch happens only when checkParams accepts the map; otherwise nothing further is
        // sent from here.
        if (checkParams(params, cb)) {
            // Because matching ignores case, "encryptsm2" and "ENCRYPTSM2" both reach encryptSm2.
            // A missing "method" makes every equalsIgnoreCase false, so it falls through to
            // sendParamError.
            String action = params.get("method");
            if ("encryptSM2".equalsIgnoreCase(action)) {
                encryptSm2(params, cb);
            } else if ("decryptSM2".equalsIgnoreCase(action)) {
                decryptSm2(params, cb);
            } else if ("signSM2".equalsIgnoreCase(action)) {
                signSm2(params, cb);
            } else if ("verifySignSM2".equalsIgnoreCase(action)) {
                verifySignSm2(params, cb);
            } else if ("encryptSM3".equalsIgnoreCase(action)) {
                encryptSm3(params, cb);
            } else if ("encryptSM4".equalsIgnoreCase(action)) {
                encryptSm4(params, cb);
            } else if ("decryptSM4".equalsIgnoreCase(action)) {
                decryptSm4(params, cb);
            } else {
                sendParamError(cb);
            }
        }
    }

    /**
     * Decrypts "ciphertext" with the private key in "prik" when one is given, and with the keyless
     * SM2Util.decrypt overload when it is null or empty.
     */
    private void decryptSm2(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String encryptStr = params.get("ciphertext");
        if (checkParams(encryptStr, cb)) {
            String prik = params.get("prik");
            String plaintext = null;
            // Any exception leaves plaintext null, so the finally block below reports a failure
            // instead of letting the error escape.
            try {
                if(TextUtils.isEmpty(prik)) {
                    plaintext = SM2Util.decrypt(encryptStr);
                }
                else {
                    plaintext = SM2Util.decryptWithKey(prik,encryptStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The finally block runs both after success and after a caught exception, so
                // exactly one of onResponse or onFailure fires. With a null callback the outcome
                // is discarded.
                if(cb != null) {
                    if (plaintext != null) {
                        response = new JsonObject();
                        response.addProperty("result", plaintext);
                        cb.onResponse(response);
                    } else {
                        cb.onFailure(-1, "解密失败", null);
                    }
                }
            }
        }
    }

    /**
     * Encrypts "plaintext" with the public key in "pubk" when given, else with the keyless
     * overload; failure handling matches decryptSm2.
     */
    private void encryptSm2(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String plainText = params.get("plaintext");
        if (checkParams(plainText, cb)) {
            String pubk = params.get("pubk");
            String encryptStr = null;
            try {
                if(TextUtils.isEmpty(pubk)) {
                    encryptStr = SM2Util.encrypt(plainText);
                }
                else {
                    encryptStr = SM2Util.encryptWithKey(pubk,plainText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(cb != null) {
                    if (encryptStr != null) {
                        response = new JsonObject();
                        response.addProperty("result", encryptStr);
                        cb.onResponse(response);
                    } else {
                        cb.onFailure(-1, "加密失败", null);
                    }
                }
            }
        }
    }

    /**
     * The four branches cover each combination of empty and present "prik" and "uid". A uid
     * arrives as hex text and is decoded to bytes first, so "0102" becomes the two bytes 0x01 and
     * 0x02.
     */
    private void signSm2(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String plaintext = params.get("plaintext");
        if (checkParams(plaintext, cb)) {
            String strPrik = params.get("prik");
            String strUid = params.get("uid");
            String signature = "";
            //都不传，使用默认prik和uid签名
            if(TextUtils.isEmpty(strPrik) && TextUtils.isEmpty(strUid)) {
                signature = SM2Util.sign(plaintext);
            }
            //仅私钥为空，原文用uid签名，原文私钥用默认
            else if(TextUtils.isEmpty(strPrik) && !TextUtils.isEmpty(strUid)) {
                byte[] uid = Hex.decode(strUid);
                signature = SM2Util.signBytes(uid,plaintext);
            }
            //仅uid为空，原文用私钥签名，原文uid用默认
            else if(!TextUtils.isEmpty(strPrik) && TextUtils.isEmpty(strUid)) {
                signature = SM2Util.signWithKey(strPrik,plaintext);
            }
            //都不为空，原文用私钥和uid签名
            else {
                byte[] uid = Hex.decode(strUid);
                signature = SM2Util.signInternal(strPrik,uid,plaintext);
            }
            response = new JsonObject();
            response.addProperty("result", signature);
            if (cb != null) {
                cb.onResponse(response);
            }
        }
    }

    /**
     * Validates both required values itself rather than through checkParams, and returns right
     * after the parameter error if either is empty.
     */
    private void verifySignSm2(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String plaintext = params.get("plaintext");
        String sign = params.get("sign");

        if(TextUtils.isEmpty(sign) || TextUtils.isEmpty(plaintext)) {
            sendParamError(cb);
            return;
        }
        String pubk = params.get("pubk");
        String strUid = params.get("uid");
        boolean result = false;
        //都不传，使用默认pubk和uid验证签名
        if(TextUtils.isEmpty(pubk) && TextUtils.isEmpty(strUid)) {
            result = SM2Util.verify(plaintext,sign);
        }
        //仅公钥为空，使用原文uid验证签名，使用默认pubk
        else if(TextUtils.isEmpty(pubk) && !TextUtils.isEmpty(strUid)) {
            byte[] uid = Hex.decode(strUid);
            result = SM2Util.verifyBytes(uid,plaintext,sign);
        }
        //仅uid为空，使用原文pubk验证签名，使用默认uid
        else if(!TextUtils.isEmpty(pubk) && TextUtils.isEmpty(strUid)) {
            result = SM2Util.verifyWithKey(pubk,plaintext,sign);
        }
        //都不为空，使用原文pubk和uid验证签名
        else {
            byte[] uid = Hex.decode(strUid);
            result = SM2Util.verifyInternal(pubk,uid,plaintext,sign);
        }
        response = new JsonObject();
        // The verdict is sent as the string "1" for a valid signature and "0" otherwise, whichever
        // key and uid branch produced it.
        response.addProperty("result", result ? "1" : "0");
        if (cb != null) {
            cb.onResponse(response);
        }
    }

    /**
     * Computes the SM3 hash of "plaintext" and returns it as the result string; there is no key or
     * IV to choose.
     */
    private void encryptSm3(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String plaintext = params.get("plaintext");
        if (checkParams(plaintext, cb)) {

            response = new JsonObject();
            String result = SM3Hash.hash(plaintext);
            response.addProperty("result", result);
            if (cb != null) {
                cb.onResponse(response);
            }
        }
    }

    /**
     * A missing key or IV is passed on as an empty string rather than null, so SM4Util.encrypt
     * always receives three non-null strings.
     */
    private void encryptSm4(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String plaintext = params.get("plaintext");
        if (checkParams(plaintext, cb)) {
            String stringKey = params.get("key");
            String stringIv = params.get("iv");

            String result = null;
            try {
                // The branches differ only in turning a null or empty key or IV into an empty
                // string. For example, key "abc" with no IV becomes encrypt(plaintext, "abc", "").
                if (TextUtils.isEmpty(stringKey) && TextUtils.isEmpty(stringIv)) {
                    result = SM4Util.encrypt(plaintext,"","");
                } else if (!TextUtils.isEmpty(stringKey) && TextUtils.isEmpty(stringIv)) {
                    result = SM4Util.encrypt(plaintext,stringKey,"");
                } else if (TextUtils.isEmpty(stringKey) && !TextUtils.isEmpty(stringIv)) {
                    result = SM4Util.encrypt(plaintext,"",stringIv);
                } else {
                    result = SM4Util.encrypt(plaintext,stringKey,stringIv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // As in the SM2 handlers, a caught exception leaves result null, and that is
                // reported as failure code -1.
                if(cb != null) {
                    if(result != null) {
                        response = new JsonObject();
                        response.addProperty("result", result);
                        cb.onResponse(response);
                    }
                    else {
                        cb.onFailure(-1, "加密失败", null);
                    }
                }
            }

        }
    }

    /**
     * Mirrors encryptSm4 for "ciphertext", with the same normalisation of key and IV to empty
     * strings and the same failure reporting on a null result.
     */
    private void decryptSm4(Map<String, String> params, ResponseCallback<JsonObject> cb) {
        String encryptStr = params.get("ciphertext");
        if (checkParams(encryptStr, cb)) {
            String stringKey = params.get("key");
            String stringIv = params.get("iv");

            String plaintext = null;
            try {
                if (TextUtils.isEmpty(stringKey) && TextUtils.isEmpty(stringIv)) {
                    plaintext = SM4Util.decrypt(encryptStr,"","");
                } else if (!TextUtils.isEmpty(stringKey) && TextUtils.isEmpty(stringIv)) {
                    plaintext = SM4Util.decrypt(encryptStr,stringKey,"");
                } else if (TextUtils.isEmpty(stringKey) && !TextUtils.isEmpty(stringIv)) {
                    plaintext = SM4Util.decrypt(encryptStr,"",stringIv);
                } else {
                    plaintext = SM4Util.decrypt(encryptStr,stringKey,stringIv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(cb != null) {
                    if (plaintext != null) {
                        response = new JsonObject();
                        response.addProperty("result", plaintext);
                        cb.onResponse(response);
                    } else {
                        cb.onFailure(-1, "解密失败", null);
                    }
                }
            }
        }
    }
}
