package com.quaralia.sm;

import h.b.a.q.h_2;
import h.b.a.q.i_2;
import h.b.b.a.g_2;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SM2Util {

    private static h.b.a.q.b_2 domainParams;

    private static h.b.a.q.f_2 publicKey;

    private static h.b.a.q.e_2 privateKey;

    private static h.b.a.o.a_2 engine;

    private static h.b.b.a.d_2 ecc_curve;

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

    public static String decryptWithKey(String privateKey,String cipherTextHex) throws Exception {
        initKeys(privateKey,"");
        engine.a(false, SM2Util.privateKey);
        byte[] enc=ByteUtil.hexToBytes(cipherTextHex);
        return  new String(h.b.c.g.a_2.a(engine.a(enc, 0, enc.length)),"utf-8");
    }

    public static String encryptWithKey(String publicKey,String plainText) throws Exception {
        initKeys("",publicKey);
        byte[] cipher= h.b.c.g.a_2.b(plainText.getBytes("utf-8"));
        engine.a(true, new i_2(SM2Util.publicKey, new SecureRandom()));
        cipher = engine.a(cipher,0,cipher.length);
        return ByteUtil.bytesToHex(cipher);
    }

    private synchronized static void initKeys(String privateKeyHex,String publicKeyHex){
        initCurve();
        h.b.a.p.a_2 kpgen = new h.b.a.p.a_2();
        kpgen.a((privateKeyHex.equals(""))?new h.b.a.q.c_2(
                domainParams, new h.b.c.h.b_2("", 16)):new h.b.a.q.c_2(
                domainParams, new h.b.c.h.b_2(privateKeyHex, 16)));
        h.b.a.a_2 ag = kpgen.b();
        publicKey =(h.b.a.q.f_2) ag.b();
        if(!publicKeyHex.equals("")){
            byte[] publicKeyByte=ByteUtil.hexToBytes(publicKeyHex);
            publicKey =new h.b.a.q.f_2(
                    ecc_curve.a(publicKeyByte), domainParams);
        }

        privateKey = (h.b.a.q.e_2) ag.a();
        engine=new h.b.a.o.a_2();
    }

    public static String signBytes(byte[] userID,String message) {
        return signInternal("",userID,message);
    }

    public static String signInternal(String privateKey,byte[] userID,String message) {
        if (privateKey.equals("")) {
            initKeys("", "");
        } else {
            initKeys(privateKey, "");
        }
        h.b.a.r.c_2 signer = new h.b.a.r.c_2();

        if(userID.length==0){
            userID = h.b.c.f_2.b("");
        }

        byte[] messageHash= h.b.c.g.a_2.b(h.b.c.f_2.b(message));
        signer.a(true,
                new h_2(new i_2(SM2Util.privateKey,
                        new SecureRandom()), userID));
        BigInteger[] signs = signer.b(messageHash);
        StringBuilder r,s;
        r= new StringBuilder(signs[0].toString(16));
        s= new StringBuilder(signs[1].toString(16));

        if(r.length()<64){
            for(int i = 0;i<(64-r.length());i++) {
                r = new StringBuilder("" + r);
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

    public static boolean verifyInternal(String publicKey, byte[] userID,String message,String signValue){
        if(publicKey.equals("")) {
            initKeys("","");
        }else{
            initKeys("",publicKey);
        }
        String r=signValue.substring(0,64);
        String s=signValue.substring(64);
        BigInteger rValue = new BigInteger(r,16);
        BigInteger sValue = new BigInteger(s,16);
        h.b.a.r.c_2 signer = new h.b.a.r.c_2();

        if(userID.length==0){
            userID = h.b.c.f_2.b("");
        }

        byte[] messageHash= h.b.c.g.a_2.b(h.b.c.f_2.b(message));
        signer.a(false, new h_2(SM2Util.publicKey,userID));
        return signer.a(messageHash, rValue, sValue);
    }

    private static void initCurve(){
        BigInteger p = new BigInteger("", 16); //国密
        BigInteger a = new BigInteger("", 16); //国密
        BigInteger b = new BigInteger("", 16); //国密
        BigInteger n = new BigInteger("", 16); //国密
        BigInteger gX = new BigInteger("", 16); //国密
        BigInteger gY = new BigInteger("", 16); //国密

        ecc_curve = new h.b.b.a.d_2.b_2(p, a, b);
        g_2 g_p = ecc_curve.a(gX, gY);
        domainParams= new h.b.a.q.b_2(ecc_curve, g_p, n);
    }
}
