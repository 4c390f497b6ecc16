package com.renlelio.mkey.sof.signature;

/**
 * Common verification contract shared by the PIN and no-PIN signers; every method returns a plain
 * boolean, so a failed check and an unsupported operation look the same to callers.
 */
public interface Signature {
	
	/**
	 * Overrides Object.finalize, so the garbage collector may also call it; implementations here
	 * leave it empty.
	 */
	public void finalize();
	
	/** 验证。
	 * @param strUniqueCode 数字签名原文
	 * @param strSignValue 数字签名结果值
	 * @param strSignCertB64 签名证书
	 * @return 验证是否通过
	 */
	public boolean verifySignedData(String strUniqueCode, String strSignValue, String strSignCertB64);
	
	/** 验证p7签名
	 * @return 验证是否通过
	 */
	public boolean verifySignedDataByP7(String strUniqueCode);
	
	/**验证p7签名(分离式)
	 */
	public boolean verifySignedDataByP7De(String strSignCertB64, String strSignData);
	
	
	/**验证p7签名(分离式)
	 */
	public boolean verifySignedDataByP7DeWithByte(String strSignCertB64, byte[] data);
	
	
	/**验证数字签名
	 */
	public boolean verifySignedDataWithByte(String strSignCertB64, byte[] data, String uniquecode);
	
	
	/**验证文件数字签名
	 */
	public boolean verifySignedFile(String filePath, String strSignValue, String strSignCertB64);
	
	/**验证文件p7签名
	 */
	public boolean verifySignedFileByP7(String filePath);
	
	/**验证文件p7签名（分离式）
	 */
	public boolean verifySignedFileByP7De(String strSignCertB64, String filePath);
}
