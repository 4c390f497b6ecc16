package com.quaralia.sm;

import h.b.a.q.g_2;

public class SM4Util {

    private static int iterations = 32;
    private static String defaultKey = "";

    public static String decrypt(String cipherTextHex,String keyHex,String tsnHex) throws Exception {
        byte[] cipherText=ByteUtil.hexToBytes(cipherTextHex);
        byte[] key=keyBytes(keyHex);
        h.b.a.o.b_2 sm4 = new h.b.a.o.b_2();
        sm4.a(false, new g_2(key));
        for(int i=0;i!=iterations;i++){
            sm4.a(cipherText,0,cipherText,0);
        }
        byte[] tsn;
        if(!tsnHex.equals("")){
            tsn =h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest(tsnHex.getBytes()));
        }else{
            tsn=h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest(defaultKey.getBytes()));
        }
        int n = cipherText.length;
        for(int i=0;i<n;i++){
            cipherText[i]^=tsn[i%16];
        }
        String cipherresult = ByteUtil.bytesToHex(cipherText);
        while(cipherresult.endsWith("0")){
            cipherresult = cipherresult.substring(0,cipherresult.length()-1);
        }
        byte[] plainText= h.b.c.g.a_2.a(h.b.c.g.f_2.a(cipherresult));
        return new String(plainText,"utf-8");
    }

    public static String encrypt(String plainText,String keyHex,String tsnHex) throws Exception {
        String cipherResultTemp = ByteUtil.bytesToHex(h.b.c.g.a_2.b(plainText.getBytes("utf-8")));
        while(cipherResultTemp.length()%16 != 0){
            cipherResultTemp = cipherResultTemp + "0";
        }
        byte[] cipherText = h.b.c.g.f_2.a(cipherResultTemp);

        byte[] key = keyBytes(keyHex);
        byte[] padded=new byte[(cipherText.length<16)?16:cipherText.length];
        h.b.a.o.b_2 sm4 = new h.b.a.o.b_2();
        sm4.a(true, new g_2(key));
        for(int i=0;i<padded.length;i++){
            if(i<cipherText.length){
                padded[i]=cipherText[i];
            }else{
                padded[i]=0x00;
            }
        }
        byte[] tsn;
        if(!tsnHex.equals("")){
            tsn =h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest(tsnHex.getBytes()));
        }else{
            tsn=h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest(defaultKey.getBytes()));
        }
        for(int i=0;i<padded.length;i++){
            padded[i]=(byte)(padded[i]^tsn[i%16]);
        }
        for(int i=0;i!=iterations;i++){
            sm4.a(padded,0,padded,0);
        }
        return ByteUtil.bytesToHex(padded);
    }

    private static byte[] keyBytes(String keyHex){
        return (keyHex.equals("")?
                h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest("".getBytes()))
                :h.b.c.g.f_2.a(com.quaralia.core.util.security.DigestUtil.digest(keyHex.getBytes())));
    }
}
