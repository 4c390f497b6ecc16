/*
 * Declares PIN-free signing: every signing method returns void, so any result must reach the
 * caller by a channel this interface does not define. Verification comes from Signature.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

public interface SignatureWithoutPin extends Signature {

    @Override
    public void finalize();

    /**
     * 数字签名。
     *
     * @param strUniqueCode 用于签名的数据 变长字符串
     */
    public void signData(String strUniqueCode);

    /**
     * 数字签名(p7)
     */
    public void signDataByP7(String strUniqueCode);


    /**
     * 数字签名（分离式）
     */
    public void signDataByP7De(String strUniqueCode);


    /**
     * 数字签名（p7分离式）
     */
    public void signDataByP7DeWithByte(byte[] strUniqueCode);


    /**
     * 数字签名（p7）
     */
    public void signDataByP7WithByte(byte[] strUniqueCode);


    /**
     * 数字签名
     */
    public void signDataWithByte(byte[] uniquecode);


    /**
     * 文件签名
     */
    public void signFile(String filePath);

    /**
     * p7文件签名
     */
    public void signFileByP7(String filePath);


    /**
     * p7文件签名（分离式）
     */
    public void signFileByP7De(String filePath);

    /**
     * Returns the interface type so that binding can be chained straight into a signing call.
     */
    public SignatureWithoutPin setContext(Context context);

}
