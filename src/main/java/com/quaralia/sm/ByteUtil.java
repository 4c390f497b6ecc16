/*
 * Converts between integers, byte arrays and hex strings for the SM classes; the integer
 * conversions are little-endian, with byte 0 holding the lowest bits.
 */
package com.quaralia.sm;

public class ByteUtil {
    /**
     * Example: 0x0102 becomes {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
     */
    public static byte[] longToBytes(long l){
        byte [] array1 = new byte[8];
        for(int i=0;i<8;i++){
            array1[i]=(byte)(0xFF & (l >> (i*8)));
        }
        return array1;
    }


    /**
     * Reads only bs[0..3], least significant byte first, as the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] bs){
        return (int)((bs[0] & 0xFF) << 0)|
                ((bs[1] & 0xFF) << 8)|
                ((bs[2] & 0xFF) << 16)|
                ((bs[3] & 0xFF) << 24);
    }

    /**
     * Odd-length input throws; each character pair is parsed in base 16, so a non-hex pair throws
     * NumberFormatException from parseInt.
     */
    public static byte[] hexToBytes(String hexStr) throws IllegalArgumentException{
        if(hexStr.length()%2!=0){
            throw new IllegalArgumentException();
        }
        char [] arr = hexStr.toCharArray();
        byte[] b = new byte[hexStr.length()/2];
        for(int i=0,j=0,l=hexStr.length();i<l;i++,j++){
            String swap=""+arr[i++]+arr[i];
            int byteint = Integer.parseInt(swap,16)&0xFF;
            b[j] = Integer.valueOf(byteint).byteValue();
        }
        return b;
    }

    public static String bytesToHex(byte[] b) {
        if(b==null){
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }
        String hs="";
        String stmp="";
        for(int n=0;n<b.length;n++){
            // Single-digit values get a leading zero, e.g. {0x0A, 0xFF} gives "0AFF" after
            // upper-casing.
            stmp=(Integer.toHexString(b[n]&0XFF));
            if(stmp.length()==1)
                hs=hs+"0"+stmp;
            else
                hs=hs+stmp;
        }
        return hs.toUpperCase();
    }
    public static byte[] intToBytes(int i) {
        byte[] temp = {(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
        return temp;
    }
}
