/*
 * Declares PIN-based signing, where every call carries the signing PIN and returns its outcome
 * directly to the caller, on top of the verification methods inherited from Signature. Depending
 * on the method, the outcome is a SignResultVo, a SignDataResultVo or a plain String. setContext
 * returns the interface type, so binding and signing can be chained.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;

public  interface SignatureWithPin extends Signature {
    
    /**
     * Same signature as in Signature; as a public void finalize() it also overrides
     * Object.finalize, so an implementation's body may be run by the garbage collector.
     */
    @Override
    public void finalize();
    
    public SignatureWithPin setContext(Context context);
    
    /**
     * 数字签名。
     * @param strUniqueCode  用于签名的数据 变长字符串
     * @param strSignPin     签名使用的密码
     * @return  签名结果
     */
    public SignResultVo signData(String strUniqueCode, String strSignPin);
    
    /**数字签名(p7)
     */
    public String signDataByP7(String strUniqueCode, String strSignPin);
    
    
    /**数字签名（分离式）
     */
    public String signDataByP7De(String strUniqueCode, String strSignPin);
    
    
    /**数字签名（p7分离式）
     */
    public String signDataByP7DeWithByte(byte[] strUniqueCode, String strSignPin);
    
    
    /**数字签名（p7）
     */
    public String signDataByP7WithByte(byte[] strUniqueCode, String strSignPin);
    
    
    /**数字签名 
     */
    public SignResultVo signDataWithByte(byte[] uniquecode, String strSignPin);
    
    
    /**文件签名
     */
    public SignDataResultVo signFile(String filePath, String strSignPin);
    
    /**p7文件签名
     */
    public String signFileByP7(String filePath, String strSignPin);
    
    
    /**p7文件签名（分离式）
     */
    public String signFileByP7De(String filePath, String strSignPin);
}
