/*
 * Encrypts and decrypts UTF-8 strings with the SM4 block cipher from Bouncy Castle. The key and an
 * XOR mask, applied in 16-byte cycles, are both derived by digesting the supplied strings through
 * DigestUtil. encrypt Base64-encodes the text, zero-pads it, XORs it with the mask and then runs
 * the cipher. decrypt runs the cipher in reverse, removes the mask and the trailing zero padding,
 * and Base64-decodes, so both sides need the same key and tsn strings.
 */
package com.quaralia.sm;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class SM4Util {

    /**
     * The number of cipher passes, used in both directions.
     */
    private static int iterations = 32;
    private static String defaultKey = "";

    public static String decrypt(String cipherTextHex,String keyHex,String tsnHex) throws Exception {
        byte[] cipherText=ByteUtil.hexToBytes(cipherTextHex);
        byte[] key=keyBytes(keyHex);
        SM4Engine sm4 = new SM4Engine();
        sm4.init(false, new KeyParameter(key));
        // Undoes encrypt's passes over the 16 bytes at offset 0, with each pass reading the
        // previous pass's output in place.
        for(int i=0;i!=iterations;i++){
            sm4.processBlock(cipherText,0,cipherText,0);
        }
        byte[] tsn;
        // Must derive the same mask as encrypt did; an empty tsnHex falls back to defaultKey.
        if(!tsnHex.equals("")){
            tsn =Hex.decode(com.quaralia.core.util.security.DigestUtil.digest(tsnHex.getBytes()));
        }else{
            tsn=Hex.decode(com.quaralia.core.util.security.DigestUtil.digest(defaultKey.getBytes()));
        }
        int n = cipherText.length;
        for(int i=0;i<n;i++){
            cipherText[i]^=tsn[i%16];
        }
        String cipherresult = ByteUtil.bytesToHex(cipherText);
        // Strips the zero bytes added as padding; Base64 text contains no zero bytes, so only
        // padding is removed.
        while(cipherresult.endsWith("00")){
            cipherresult = cipherresult.substring(0,cipherresult.length()-2);
        }
        byte[] plainText= Base64.decode(Hex.decode(cipherresult));
        return new String(plainText,"utf-8");
    }

    public static String encrypt(String plainText,String keyHex,String tsnHex) throws Exception {
        String cipherResultTemp = ByteUtil.bytesToHex(Base64.encode(plainText.getBytes("utf-8")));
        // Pads the hex to a multiple of 16 characters (8 bytes). For example, "a" gives 4 Base64
        // bytes and 8 hex characters, padded to 16 characters or 8 bytes, then widened to 16 bytes
        // below.
        while(cipherResultTemp.length()%16 != 0){
            cipherResultTemp = cipherResultTemp + "0";
        }
        byte[] cipherText = Hex.decode(cipherResultTemp);

        byte[] key = keyBytes(keyHex);
        // At least one full 16-byte cipher block.
        byte[] padded=new byte[(cipherText.length<16)?16:cipherText.length];
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(key));
        for(int i=0;i<padded.length;i++){
            if(i<cipherText.length){
                padded[i]=cipherText[i];
            }else{
                padded[i]=0x00;
            }
        }
        byte[] tsn;
        if(!tsnHex.equals("")){
            tsn =Hex.decode(com.quaralia.core.util.security.DigestUtil.digest(tsnHex.getBytes()));
        }else{
            tsn=Hex.decode(com.quaralia.core.util.security.DigestUtil.digest(defaultKey.getBytes()));
        }
        // The mask is applied before the cipher here and after it in decrypt, so the two orders
        // mirror each other.
        for(int i=0;i<padded.length;i++){
            padded[i]=(byte)(padded[i]^tsn[i%16]);
        }
        for(int i=0;i!=iterations;i++){
            sm4.processBlock(padded,0,padded,0);
        }
        return ByteUtil.bytesToHex(padded);
    }

    /**
     * The key is the hex-decoded DigestUtil digest of the key string's bytes, not the hex string
     * itself decoded.
     */
    private static byte[] keyBytes(String keyHex){
        return (keyHex.equals("")?
                Hex.decode(com.quaralia.core.util.security.DigestUtil.digest("".getBytes()))
                :Hex.decode(com.quaralia.core.util.security.DigestUtil.digest(keyHex.getBytes())));
    }
}
