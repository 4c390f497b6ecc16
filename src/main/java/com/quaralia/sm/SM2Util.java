/*
 * Performs SM2 encryption, decryption, signing and verification on strings through Bouncy Castle,
 * keeping the curve, the current keys and the engine in static fields. Every public entry point
 * reaches a synchronized method. Each of those methods first calls initKeys, which rebuilds the
 * curve, a new engine and the keys the call needs. Text is Base64-encoded before it is encrypted
 * or signed. Ciphertext is exchanged as uppercase hex, and signatures as r and s, each padded to
 * 64 hex characters and concatenated.
 */
package com.quaralia.sm;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.test.TestRandomBigInteger;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SM2Util {

    private static ECDomainParameters domainParams;

    private static ECPublicKeyParameters publicKey;

    /**
     * Set only when initKeys derives a key pair; loading a public key alone leaves it as it was.
     */
    private static ECPrivateKeyParameters privateKey;

    private static SM2Engine engine;

    private static ECCurve ecc_curve;

    public static String decrypt(String cipherTextHex) throws Exception {
        return decryptWithKey("", cipherTextHex);
    }

    public static String encrypt(String plainText) throws Exception {
        return encryptWithKey("", plainText);
    }

    public static String sign(String message) {
        return signInternal("", new byte[0], message);
    }

    public static String signWithKey(String privateKey,String message) {
        return signInternal(privateKey,new byte[0],message);
    }

    public static boolean verify(String message, String sign) {
        return verifyInternal("", new byte[0], message, sign);
    }

    /**
     * Reverses encryptWithKey: hex to bytes, SM2 decryption with the key pair derived from
     * privateKey, then Base64 decoding and reading as UTF-8.
     */
    public static synchronized String decryptWithKey(String privateKey,String cipherTextHex) throws Exception {
        initKeys(privateKey,"");
        engine.init(false, SM2Util.privateKey);
        byte[] enc=ByteUtil.hexToBytes(cipherTextHex);
        return  new String(Base64.decode(engine.processBlock(enc, 0, enc.length)),"utf-8");
    }

    public static synchronized String encryptWithKey(String publicKey,String plainText) throws Exception {
        initKeys("",publicKey);
        // The engine encrypts the Base64 text of the UTF-8 bytes rather than the raw bytes, and
        // decryptWithKey undoes this after decrypting.
        byte[] cipher= Base64.encode(plainText.getBytes("utf-8"));
        // A fresh SecureRandom is used on each call, so the same plaintext gives different
        // ciphertext each time.
        engine.init(true, new ParametersWithRandom(SM2Util.publicKey, new SecureRandom()));
        cipher = engine.processBlock(cipher,0,cipher.length);
        return ByteUtil.bytesToHex(cipher);
    }

    /**
     * Rebuilt on every call; a non-empty public key hex takes precedence and returns early,
     * otherwise a key pair is generated.
     */
    private synchronized static void initKeys(String privateKeyHex,String publicKeyHex){
        initCurve();
        engine=new SM2Engine();
        if(!publicKeyHex.equals("")){
            // The hex must encode a point in a form that ECCurve.decodePoint accepts, such as a
            // compressed or uncompressed point.
            byte[] publicKeyByte=ByteUtil.hexToBytes(publicKeyHex);
            publicKey =new ECPublicKeyParameters(
                    ecc_curve.decodePoint(publicKeyByte), domainParams);
            return;
        }
        ECKeyPairGenerator kpgen = new ECKeyPairGenerator();
        // TestRandomBigInteger feeds the generator fixed bytes from the given hex, so the same
        // private key hex yields the same key pair.
        kpgen.init((privateKeyHex.equals(""))?new ECKeyGenerationParameters(
                domainParams, new TestRandomBigInteger("", 16)):new ECKeyGenerationParameters(
                domainParams, new TestRandomBigInteger(privateKeyHex, 16)));
        AsymmetricCipherKeyPair ag = kpgen.generateKeyPair();
        publicKey =(ECPublicKeyParameters) ag.getPublic();
        privateKey = (ECPrivateKeyParameters) ag.getPrivate();
    }

    public static String signBytes(byte[] userID,String message) {
        return signInternal("",userID,message);
    }

    public static synchronized String signInternal(String privateKey,byte[] userID,String message) {
        if (privateKey.equals("")) {
            initKeys("", "");
        } else {
            initKeys(privateKey, "");
        }
        SM2Signer signer = new SM2Signer();

        if(userID.length==0){
            userID = Strings.toUTF8ByteArray("");
        }

        // Holds the Base64 encoding of the UTF-8 message, which SM2Signer digests together with
        // userID; verifyInternal must build the same bytes.
        byte[] messageHash= Base64.encode(Strings.toUTF8ByteArray(message));
        signer.init(true,
                new ParametersWithID(new ParametersWithRandom(SM2Util.privateKey,
                        new SecureRandom()), userID));
        BigInteger[] signs = signer.generateSignature(messageHash);
        StringBuilder r,s;
        r= new StringBuilder(signs[0].toString(16));
        s= new StringBuilder(signs[1].toString(16));

        // Left-pads r and s to 64 hex characters each so the verifier can split at a fixed offset,
        // e.g. an r of 62 digits gains two leading zeros.
        if(r.length()<64){
            int padding = 64 - r.length();
            for(int i = 0;i<padding;i++) {
                r = new StringBuilder("0" + r);
            }
        }
        if(s.length()<64){
            int padding = 64 - s.length();
            for(int i = 0;i<padding;i++){
                s = new StringBuilder("0" + s);
            }
        }
        return r.toString()+s.toString();
    }

    public static boolean verifyWithKey(String publicKey,String message,String signValue) {
        return verifyInternal(publicKey, new byte[0], message, signValue);
    }

    public static boolean verifyBytes(byte[] userID,String message,String signValue) {
        return verifyInternal("",userID,message,signValue);
    }

    public static synchronized boolean verifyInternal(String publicKey, byte[] userID,String message,String signValue){
        if(publicKey.equals("")) {
            initKeys("","");
        }else{
            initKeys("",publicKey);
        }
        // The first 64 characters are r and the rest are s, matching the layout signInternal
        // produces; a value shorter than 64 characters throws from substring.
        String r=signValue.substring(0,64);
        String s=signValue.substring(64);
        BigInteger rValue = new BigInteger(r,16);
        BigInteger sValue = new BigInteger(s,16);
        SM2Signer signer = new SM2Signer();

        if(userID.length==0){
            userID = Strings.toUTF8ByteArray("");
        }

        byte[] messageHash= Base64.encode(Strings.toUTF8ByteArray(message));
        signer.init(false, new ParametersWithID(SM2Util.publicKey,userID));
        return signer.verifySignature(messageHash, rValue, sValue);
    }

    /**
     * Builds a prime-field curve from p, a and b, then the generator point (gX, gY) and the order
     * n; the result is recreated on each call and shared through the static fields.
     */
    private static void initCurve(){
        BigInteger p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16); //国密
        BigInteger a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16); //国密
        BigInteger b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16); //国密
        BigInteger n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16); //国密
        BigInteger gX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16); //国密
        BigInteger gY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16); //国密

        ecc_curve = new ECCurve.Fp(p, a, b);
        ECPoint g_p = ecc_curve.createPoint(gX, gY);
        domainParams= new ECDomainParameters(ecc_curve, g_p, n);
    }
}
